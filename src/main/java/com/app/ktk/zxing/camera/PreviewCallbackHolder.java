package com.app.ktk.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * Hands one preview frame to the handler that asked for it, then forgets the handler, so each
 * request gives one frame.
 */
public final class PreviewCallbackHolder implements Camera.PreviewCallback {

    public final CameraManager cameraManager;
    public Handler previewHandler;
    public int previewMessage;

    public PreviewCallbackHolder(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // A repeating callback would keep delivering frames, so it is cleared here to keep to one
        // frame per request.
        if (!cameraManager.useOneShotPreviewCallback) {
            camera.setPreviewCallback(null);
        }
        if (previewHandler != null) {
            Message message = previewHandler.obtainMessage(previewMessage,
                    cameraManager.cameraResolution.x, cameraManager.cameraResolution.y, data);
            message.sendToTarget();
            // Frames that arrive before a handler is set again are dropped.
            previewHandler = null;
        }
    }
}
