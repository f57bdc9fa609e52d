/*
 * Settings screen whose cache clearing spans two threads. onClick shows a loading toast and starts
 * SettingClearCacheRunnable on a new thread; the main-thread handler, on message 1, dismisses the
 * toasts, re-reads the cache size and shows a confirmation. The logout row is visible only while
 * UserInfoDefault reports a login. The cache size label is computed from UserSession.cacheDir at
 * creation and again after each clear.
 */
package com.app.ktk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.html.ToastHelper;
import app.listener.SettingClearCacheRunnable;
import app.toast.CustomToast;
import app.user.session.UserSession;
import app.util.AppUtils;

import com.app.ktk.R;
import com.app.ktk.base.BaseActivity;
import com.app.ktk.bean.UserInfoDefault;

import java.io.File;

/**
 * Settings: the cache size and clearing it, the about page, and logging out.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    public TextView cacheSizeView;
    public View logoutView;

    /** what = 1: the cache was cleared (SettingClearCacheRunnable, on a worker thread). */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // The isDestroyed check drops a message that arrives after the screen has closed, so
            // its views and context are not touched then.
            if (msg.what == 1 && !isDestroyed()) {
                // Clearing all toasts first removes the loading toast shown by onClick before the
                // result toast appears.
                new ToastHelper(context).clearToasts();
                showCacheSize();
                new ToastHelper(context).showToast("缓存已清除", 1500L);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.tv_title)).setText("设置");
        cacheSizeView = findViewById(R.id.tv_cache_size);
        logoutView = findViewById(R.id.tv_logout);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_clear_cache).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        logoutView.setOnClickListener(this);
        logoutView.setVisibility(UserInfoDefault.isLoginFlg() ? View.VISIBLE : View.GONE);
        showCacheSize();
    }

    public final void showCacheSize() {
        // Only cacheDir is measured; the label is the returned value with "MB" appended.
        cacheSizeView.setText(AppUtils.getFileSizeInUnit(UserSession.cacheDir, 3) + "MB");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.rl_clear_cache) {
            new ToastHelper(this, CustomToast.AddMode.MODEL_ADDTO_DIALOG).showLoadingToast("正在清除...");
            // The deletion runs off the main thread; its result comes back through handler, not
            // from this call.
            new Thread(new SettingClearCacheRunnable(this)).start();
        } else if (id == R.id.rl_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.tv_logout) {
            UserInfoDefault.logout(this);
        }
    }

    /** Deletes the files under the cache roots (one folder, cacheDir, for all three). */
    public static void clearCache(SettingActivity activity) {
        AppUtils.deleteDirFiles(new File(UserSession.cacheDir));
        AppUtils.deleteDirFiles(new File(UserSession.imageCacheDir));
        AppUtils.deleteDirFiles(new File(UserSession.otherCacheDir));
    }
}
