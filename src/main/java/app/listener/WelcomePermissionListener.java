package app.listener;

import com.app.ktk.activity.WelcomeActivity;

import app.html.OaidListener;

/**
 * Receives the callback; the activity argument is not kept.
 */
public class WelcomePermissionListener implements OaidListener.OaidCallback {
    public WelcomePermissionListener(WelcomeActivity activity) {
    }
}
