/*
 * Clears the cache for SettingActivity, then sends a message with what = 1 to the activity's
 * handler; the message goes only after clearCache returns normally.
 */
package app.listener;

import android.os.Message;

import com.app.ktk.activity.SettingActivity;

public class SettingClearCacheRunnable implements Runnable {
    public final SettingActivity activity;

    public SettingClearCacheRunnable(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SettingActivity.clearCache(activity);
        Message msg = new Message();
        msg.what = 1;
        activity.handler.sendMessage(msg);
    }
}
