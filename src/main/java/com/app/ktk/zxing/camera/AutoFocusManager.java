package com.app.ktk.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * When the camera has focused, tells the waiting handler after a pause, so focusing repeats while
 * the scanner looks for a code.
 */
public final class AutoFocusManager implements Camera.AutoFocusCallback {

    public static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    public Handler autoFocusHandler;
    public int autoFocusMessage;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (autoFocusHandler != null) {
            // The focus result goes along as the message's obj.
            autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success),
                    AUTO_FOCUS_INTERVAL_MS);
            // The handler is cleared, so each requestAutoFocus produces at most one message.
            autoFocusHandler = null;
        }
    }
}
