package com.app.ktk.zxing.decoding;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.app.ktk.zxing.camera.CameraManager;
import com.app.ktk.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, so the main thread stays free. It answers the
 * CaptureHandler with DECODE_SUCCEEDED (obj = the Result) or DECODE_FAILED, and ends on QUIT.
 */
public final class DecodeThread extends Thread {

    public final CaptureHandler captureHandler;
    public final MultiFormatReader reader;
    /**
     * Counted down once, after the thread has made its handler; getHandler callers block until
     * then.
     */
    public final CountDownLatch handlerReady = new CountDownLatch(1);
    public Handler handler;

    public DecodeThread(CaptureHandler captureHandler, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.captureHandler = captureHandler;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        // Without given formats the reader tries every format it knows (bar codes and QR codes).
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        final ViewfinderView viewfinderView = captureHandler.activity.viewfinderView;
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(final ResultPoint point) {
                // The viewfinder draws the points it is given on its next frame.
                viewfinderView.post(new Runnable() {
                    @Override
                    public void run() {
                        viewfinderView.possibleResultPoints.add(point);
                    }
                });
            }
        });
        reader = new MultiFormatReader();
        reader.setHints(hints);
    }

    /** The handler of this thread; waits until the thread has made it. */
    public Handler getHandler() {
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            // On interrupt the flag is restored and the handler returned may still be null.
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        // The looper must exist before a Handler is made on this thread.
        Looper.prepare();
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == CaptureHandler.DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == CaptureHandler.QUIT) {
                    // Quitting ends Looper.loop(), and with it the thread.
                    Looper.myLooper().quit();
                }
            }
        };
        // Counted down only after the handler is assigned, so a waiting caller never sees null
        // unless it was interrupted.
        handlerReady.countDown();
        Looper.loop();
    }

    /** Looks for a code inside the framing rect of one preview frame (YUV, camera orientation). */
    public void decode(byte[] data, int width, int height) {
        CameraManager cameraManager = CameraManager.cameraManager;
        if (cameraManager.portrait) {
            // The preview is shown turned by 90 degrees, so the frame is turned the same way.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixel (x, y) moves to row x, column height-1-y. For example, with width 4
                    // and height 2, pixel (0,0) lands at index 1.
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            // Width and height are swapped to match the turned frame.
            int tmp = width;
            width = height;
            height = tmp;
            data = rotated;
        }
        Rect rect = cameraManager.getFramingRectInPreview();
        Result result = null;
        // Without a framing rect nothing is decoded, and the frame is reported as failed.
        if (rect != null) {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                // decodeWithState keeps the hints set in the constructor. reset clears the reader
                // state after every frame, whether or not a code was found.
                reader.reset();
            }
        }
        // Every frame gets exactly one reply. DECODE_FAILED is what makes CaptureHandler ask for
        // the next frame.
        if (result != null) {
            Message.obtain(captureHandler, CaptureHandler.DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            Message.obtain(captureHandler, CaptureHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
