package com.app.ktk.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.ktk.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import app.util.AppUtils;

/**
 * Base of every tab and page: inflates {@link #getLayoutId()}, then runs {@link #initView},
 * {@link #initData} and {@link #initListener} in that order, and registers the fragment with
 * EventBus while it lives when it has {@code @Subscribe} methods.
 */
public abstract class BaseFragment extends Fragment {

    public Context context;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void initData();

    public abstract void initListener();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set on attach, so it is available in onCreate and in all init methods.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // register throws when the fragment has no @Subscribe methods; such fragments simply
            // stay unregistered.
            EventBus.getDefault().register(this);
        } catch (EventBusException noSubscribeMethods) {
            // nothing to deliver to this screen
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to container here; the fragment manager adds the view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up first, data fills them next, and listeners come last; data code may
        // rely on fields set in initView.
        initView(view);
        initData();
        initListener();
    }

    /** Sizes the layout's status-bar spacer ({@code systemBar}) to the real status bar height. */
    public void setSystemBarHeight(View view) {
        View systemBar = view.findViewById(R.id.systemBar);
        // Layouts without a systemBar view are left as they are.
        if (systemBar != null) {
            ViewGroup.LayoutParams lps = systemBar.getLayoutParams();
            lps.height = AppUtils.getStatusBarHeight(view.getContext());
            systemBar.setLayoutParams(lps);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
