package com.app.ktk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.app.ktk.R;
import com.app.ktk.base.BaseActivity;
import com.app.ktk.bean.UserInfoBean;
import com.app.ktk.bean.UserInfoDefault;
import com.app.ktk.config.AppConfigUtils;
import com.app.ktk.fragment.HomeFragment;
import com.app.ktk.fragment.LiveFragment;
import com.app.ktk.fragment.MyFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.exam.model.ExamChangeEvent;
import app.exam.model.LiveLoadedEvent;
import app.exam.model.ValueHolder;
import app.ktk.core.event.LiveUpdateEvent;
import app.ktk.core.event.ReloadEvent;
import app.ktk.database.ExamDatabase;
import app.listener.MainPagerAdapter;
import app.listener.MainTabConfigurator;
import app.listener.UserInfoRefresher;
import base.lib.core.model.LogoffEvent;

/**
 * The main screen: Home, Live and My tabs over a ViewPager2. At start it loads the app config and,
 * for a logged-in user, refreshes the account when the config says it changed.
 */
public class MainActivity extends BaseActivity {

    public List<Fragment> fragments = new ArrayList<>();
    public String[] tabTitles = {"首页", "直播", "我的"};
    public int[] tabIcons = {R.drawable.tab_home, R.drawable.tab_live, R.drawable.tab_my};
    public ViewPager2 viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragments.add(new HomeFragment());
        fragments.add(new LiveFragment());
        fragments.add(new MyFragment());
        viewPager = findViewById(R.id.view_pager);
        // Swiping is off. Pages change only through the tabs or onTabRequest.
        viewPager.setUserInputEnabled(false);
        // The limit equals the page count, so no tab's page is destroyed when switching.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager(), getLifecycle()));
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        new TabLayoutMediator(tabLayout, viewPager, new MainTabConfigurator(this)).attach();

        // The account refresh waits for the config, which decides whether the account changed.
        AppConfigUtils.getAppConfig(new AppConfigUtils.FinishCallBack() {
            @Override
            public void finish() {
                refreshUserInfo();
            }
        });
    }

    /** Reloads the account when the config's user edition is newer than the cached account. */
    public void refreshUserInfo() {
        // Guests have no cached account to refresh.
        if (!UserInfoDefault.isLoginFlg()) {
            return;
        }
        // This reads the reply stored by LoginActivity.handleLoginResponse. If nothing is stored,
        // nothing is refreshed.
        UserInfoBean bean = (UserInfoBean) ExamDatabase.getInstance()
                .getObject("user_jsonInfo_sqh_" + UserInfoDefault.getSQH(), null, UserInfoBean.class);
        if (bean != null) {
            // Posted to the main looper, so the refresh runs on the main thread whichever thread
            // calls finish().
            new Handler(Looper.getMainLooper()).post(new UserInfoRefresher(bean,
                    UserInfoDefault.getUserName(), UserInfoDefault.getUserNameKEY()));
        }
    }

    /** A new exam was chosen: every tab rebuilds for it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamChanged(ExamChangeEvent event) {
        EventBus.getDefault().post(new ReloadEvent());
    }

    /** A tab fetched the live lessons: Home redraws its part from the new cache. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveLoaded(LiveLoadedEvent event) {
        EventBus.getDefault().post(new LiveUpdateEvent());
    }

    /** Home's "more" asks for another tab by its index. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabRequest(ValueHolder event) {
        // The index follows the order of fragments: 0 Home, 1 Live, 2 My. The change is made
        // without the scroll animation.
        viewPager.setCurrentItem(event.value, false);
    }

    /** The config named this account as cancelled (AppConfigUtils, after UserInfoDefault.logoff): log in again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoff(LogoffEvent event) {
        Intent intent = new Intent(this, LoginActivity.class);
        // Clearing the task leaves LoginActivity as the task root, and its onBackPressed then
        // reopens MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
