package com.app.ktk.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Holds the one camera of the scanner screen: opens it on the preview surface, picks the preview
 * size nearest the screen, hands preview frames and auto-focus answers to the decode handlers, and
 * knows the square on screen (and in the preview frame) where a code is looked for.
 */
public final class CameraManager {

    public static CameraManager cameraManager;

    public final Context context;
    public Camera camera;
    public boolean previewing;
    /** Frames are asked for one at a time (setOneShotPreviewCallback) where the platform has it. */
    public final boolean useOneShotPreviewCallback;
    public final PreviewCallbackHolder previewCallbackHolder;
    public final AutoFocusManager autoFocusManager;

    public Point screenResolution;
    public Point cameraResolution;
    /** The preview is shown turned by 90 degrees when the screen is taller than wide. */
    public boolean portrait;
    public Rect framingRect;
    public Rect framingRectInPreview;

    public CameraManager(Context context) {
        this.context = context;
        useOneShotPreviewCallback = Build.VERSION.SDK_INT > Build.VERSION_CODES.CUPCAKE;
        previewCallbackHolder = new PreviewCallbackHolder(this);
        autoFocusManager = new AutoFocusManager();
    }

    /**
     * Opens the camera (once) and shows its preview on the given surface.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // Only the first call opens and sets up the camera. Later calls keep the first surface and
        // sizes.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                // Camera.open() returns null on devices without a back-facing camera.
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
            // Orientation is taken from the display metrics at the moment the camera is opened.
            portrait = screenResolution.y > screenResolution.x;
            Camera.Parameters parameters = camera.getParameters();
            cameraResolution = findPreviewSize(parameters);
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
            camera.setParameters(parameters);
            camera.setDisplayOrientation(portrait ? 90 : 0);
            // The cached rects depend on the screen and preview sizes, so they are worked out
            // again.
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    /** The supported preview size whose shape and size are nearest the screen's (camera sizes are landscape). */
    private Point findPreviewSize(Camera.Parameters parameters) {
        // Camera sizes are landscape, so a portrait screen's sides are swapped. A 1080×1920
        // portrait screen asks for 1920×1080.
        int wantX = portrait ? screenResolution.y : screenResolution.x;
        int wantY = portrait ? screenResolution.x : screenResolution.y;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            // Without a list of sizes, the camera's current preview size is kept.
            Camera.Size current = parameters.getPreviewSize();
            return new Point(current.width, current.height);
        }
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // The score is the sum of the width and height differences. Against 1920×1080, a
            // 1920×1080 size scores 0 and 1280×720 scores 1000; the first lowest wins.
            int diff = Math.abs(size.width - wantX) + Math.abs(size.height - wantY);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return new Point(best.width, best.height);
    }

    public void startPreview() {
        // The previewing flag keeps startPreview from being called twice.
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /** The next preview frame is sent to the handler as {@code message} (arg1 width, arg2 height, obj data). */
    public void requestPreviewFrame(Handler handler, int message) {
        // A request made before the preview runs is dropped without a message.
        if (camera != null && previewing) {
            previewCallbackHolder.previewHandler = handler;
            previewCallbackHolder.previewMessage = message;
            if (useOneShotPreviewCallback) {
                // A one-shot callback delivers a single frame, so every frame needs a new request.
                // setPreviewCallback keeps delivering until replaced.
                camera.setOneShotPreviewCallback(previewCallbackHolder);
            } else {
                camera.setPreviewCallback(previewCallbackHolder);
            }
        }
    }

    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusManager.autoFocusHandler = handler;
            autoFocusManager.autoFocusMessage = message;
            // The callback object is shared; each call re-arms it with the new handler and
            // message.
            camera.autoFocus(autoFocusManager);
        }
    }

    /**
     * The square in the middle of the screen where the code is to be held; null before the camera
     * is open.
     */
    public Rect getFramingRect() {
        if (camera == null || screenResolution == null) {
            return null;
        }
        if (framingRect == null) {
            // The side is 5/8 of the shorter screen side. A 1080×1920 screen gives 675, so
            // Rect(202, 622, 877, 1297).
            int side = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
            int left = (screenResolution.x - side) / 2;
            int top = (screenResolution.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The framing rect in the coordinates of a preview frame turned upright the way it is shown.
     */
    public Rect getFramingRectInPreview() {
        Rect frame = getFramingRect();
        if (frame == null) {
            return null;
        }
        if (framingRectInPreview == null) {
            // In portrait the upright frame is the camera size turned, so a 1280×720 camera gives
            // 720 wide and 1280 high.
            int previewWidth = portrait ? cameraResolution.y : cameraResolution.x;
            int previewHeight = portrait ? cameraResolution.x : cameraResolution.y;
            Rect rect = new Rect(frame);
            // Scaling multiplies before dividing and truncates. With a 720-wide preview on a 1080
            // screen, left 202 becomes 134, and top 622 becomes 414 of 1280.
            rect.left = rect.left * previewWidth / screenResolution.x;
            rect.right = rect.right * previewWidth / screenResolution.x;
            rect.top = rect.top * previewHeight / screenResolution.y;
            rect.bottom = rect.bottom * previewHeight / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    public void turnOffFlashlight() {
        if (camera != null) {
            // Without an open camera the torch is left alone.
            FlashlightManager.setFlashlight(false);
        }
    }
}
