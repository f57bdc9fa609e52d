package com.app.ktk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import app.util.AppUtils;

/**
 * Base of every screen: keeps the screen as {@code context}/{@code mActivity}, applies the status-bar
 * icon mode that the screen asks for with {@code lightStatusBar}, and registers the screen with
 * EventBus while it lives when it has {@code @Subscribe} methods.
 */
public class BaseActivity extends AppCompatActivity {

    public Context context;
    public Activity mActivity;
    /** Dark status-bar icons for a light header; screens with a dark header set it to false. */
    public boolean lightStatusBar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before subclasses' onCreate runs, so they can use these right after super.onCreate.
        context = this;
        mActivity = this;
        try {
            // register throws when the class has no @Subscribe methods; such screens simply stay
            // unregistered.
            EventBus.getDefault().register(this);
        } catch (EventBusException noSubscribeMethods) {
            // nothing to deliver to this screen
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume, so a screen gets its own icon mode back after another screen
        // changed it.
        AppUtils.setStatusBarDarkMode(this, lightStatusBar);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
