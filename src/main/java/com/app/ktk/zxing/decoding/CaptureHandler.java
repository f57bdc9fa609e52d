package com.app.ktk.zxing.decoding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.app.ktk.zxing.MipcaActivityCapture;
import com.app.ktk.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * Runs the camera scan of the scanner screen on the main thread: starts the preview, asks the
 * decode thread for one frame at a time, keeps the camera focusing, and when a code is read plays
 * the beep and hands the text back to the caller (RESULT_OK, extra "result").
 */
public final class CaptureHandler extends Handler {

    /** Message ids; the scanner screen removes DECODE_FAILED and DECODE_SUCCEEDED and sends QUIT to the decode thread when it pauses. */
    public static final int AUTO_FOCUS = 0;
    public static final int DECODE = 1;
    public static final int DECODE_FAILED = 2;
    public static final int DECODE_SUCCEEDED = 3;
    public static final int QUIT = 7;

    public enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public final MipcaActivityCapture activity;
    public final DecodeThread decodeThread;
    public State state;

    public CaptureHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Bound to the main looper, so replies from the decode thread are handled on the UI
        // thread, where the activity may be touched.
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        // The thread is started before getHandler is first called; getHandler waits until the
        // thread has made its handler.
        decodeThread.start();
        // Starting in SUCCESS lets restartPreviewAndDecode pass its guard and make the first frame
        // request.
        state = State.SUCCESS;
        CameraManager.cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // Focusing goes on only while a frame is being looked for.
                if (state == State.PREVIEW) {
                    CameraManager.cameraManager.requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                // Leaving PREVIEW also ends the AUTO_FOCUS loop, because focus requests are
                // renewed only in PREVIEW.
                state = State.SUCCESS;
                activity.inactivityTimer.onActivity();
                if (activity.playBeep && activity.mediaPlayer != null) {
                    activity.mediaPlayer.start();
                }
                Bundle bundle = new Bundle();
                // obj is the Result sent by the decode thread.
                bundle.putString("result", ((Result) message.obj).getText());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
            case DECODE_FAILED:
                // No code in that frame: ask for the next one.
                state = State.PREVIEW;
                CameraManager.cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing unless the state is SUCCESS, so calling it while a scan is running makes no
     * second frame request.
     */
    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.cameraManager.requestAutoFocus(this, AUTO_FOCUS);
            activity.viewfinderView.invalidate();
        }
    }
}
