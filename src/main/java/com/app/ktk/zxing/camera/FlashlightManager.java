package com.app.ktk.zxing.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * Switches the torch of the open scanner camera; does nothing without an open camera or where the
 * camera has no torch.
 */
public final class FlashlightManager {

    private FlashlightManager() {
    }

    /** Returns whether the torch is now in the asked state. */
    public static boolean setFlashlight(boolean on) {
        CameraManager manager = CameraManager.cameraManager;
        Camera camera = manager == null ? null : manager.camera;
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = parameters.getSupportedFlashModes();
        // A null list means the camera offers no flash control. A mode the camera does not list
        // returns false and leaves the parameters unchanged.
        if (modes == null || !modes.contains(mode)) {
            return false;
        }
        parameters.setFlashMode(mode);
        // Changed parameters take effect only once written back to the camera.
        camera.setParameters(parameters);
        return true;
    }
}
