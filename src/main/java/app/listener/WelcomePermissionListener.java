package app.listener;

import com.app.ktk.activity.WelcomeActivity;

import app.html.OaidListener;

/**
 * Receives the callback; the activity argument is not kept.
 */
public class WelcomePermissionListener implements OaidListener.OaidCallback {
    public WelcomePermissionListener(WelcomeActivity activity) {
    }

    @Override
    public void onOaidCallback(String oaid) {
        // the id has already gone to the statistics service; the welcome screen needs nothing of it
    }
}
