package app.listener;

import app.html.OaidListener;

/**
 * Receives the welcome screen's OAID callback.
 */
public class WelcomeOaidCallback implements OaidListener.OaidCallback {

    /**
     * The value passed in is neither stored nor forwarded.
     */
    @Override
    public void onOaidCallback(String oaid) {
        // the id has already gone to the statistics service; the welcome screen needs nothing of it
    }
}
