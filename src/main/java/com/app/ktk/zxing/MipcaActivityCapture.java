/*
 * Runs a scan screen that reads a QR code either from the live camera preview or from a picked
 * gallery image, and hands the decoded text back to the caller as the activity result. On the
 * camera path, onResume registers the surface callback; surfaceCreated then calls initCamera,
 * which checks the camera permission and then calls openCamera. openCamera opens the shared static
 * CameraManager and creates the CaptureHandler. onPause tears that chain down again in reverse. On
 * the album path, onActivityResult resolves a file path and decodes it on a background thread,
 * which posts code 300 or 303 to resultHandler on the main thread. hasSurface, captureHandler and
 * the static CameraManager.cameraManager are the state these steps share.
 */
package com.app.ktk.zxing;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tbruyelle.rxpermissions3.Permission;

import com.app.ktk.R;
import com.app.ktk.bean.CommonDialogBean;
import app.html.PermissionResultSubscriber;
import app.util.AppUtils;
import app.user.session.UserSession;
import app.ktk.database.ExamDatabase;
import app.ui.CommonDialog;
import com.app.ktk.zxing.camera.CameraManager;
import com.app.ktk.zxing.camera.FlashlightManager;
import com.app.ktk.zxing.decoding.CaptureHandler;
import com.app.ktk.zxing.decoding.InactivityTimer;
import com.app.ktk.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements SurfaceHolder.Callback so that creating and destroying the preview surface drives
 * opening the camera and marking it gone.
 */
public class MipcaActivityCapture extends AppCompatActivity implements
        SurfaceHolder.Callback {

    /**
     * Set true by initCamera once the camera permission is held and the camera is opened on the
     * surface. Set false by surfaceDestroyed or a refused permission. onResume reads it to choose
     * between opening the camera at once and waiting for surfaceCreated.
     */
    public boolean hasSurface;

    public boolean resumed;
    /**
     * Cleared to null on every onResume and passed as is to a CaptureHandler that openCamera
     * creates later.
     */
    public Vector<BarcodeFormat> decodeFormats;
    /**
     * True only while the ringer mode is normal; it decides whether onResume builds the beep
     * player.
     */
    public boolean playBeep;

    //图片扫描resultHandler
    public Handler resultHandler;
    /**
     * Created per album scan and never cancelable; only resultHandler dismisses it.
     */
    public ProgressDialog progressDialog;

    public TextView flashlightText;
    /**
     * onPause resets this and the button's label and icon to the off state, because the camera and
     * its flash are released there.
     */
    public boolean flashlightOn = false;

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    public final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    /**
     * Created lazily in openCamera only while null, and shut down and nulled in onPause, so each
     * resumed period has at most one.
     */
    public CaptureHandler captureHandler;
    public InactivityTimer inactivityTimer;
    public MediaPlayer mediaPlayer;
    public ViewfinderView viewfinderView;
    public ArrayList<String> urlHistory;
    /**
     * While this dialog is showing, onResume returns early, so the camera is not set up behind it.
     */
    public CommonDialog permissionDialog;
    /**
     * Holds the most recent "not found" dialog; the click listeners in case 303 and in
     * onActivityResult dismiss whatever this field holds when clicked.
     */
    public CommonDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_capture);
        // The no-argument Handler binds to the Looper of the thread running onCreate, the main
        // thread. That lets the decode thread started in onActivityResult post here and have
        // dialogs and finish() run on the UI thread.
        resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The dismiss runs before the switch, so the progress dialog closes for every
                // message code, including codes no case handles.
                progressDialog.dismiss();

                switch (msg.what) {
                    case 300:
                        // A decode can succeed with empty text. That case gets the same "not
                        // found" dialog as a failure; its button (DismissListener) closes it.
                        if (TextUtils.isEmpty((String) msg.obj)) {
                            CommonDialogBean dialogBean = new CommonDialogBean();
                            dialogBean.setContent("未发现二维码/条码");
                            dialogBean.setLeftButton("我知道了");
                            dialogBean.setLeftClickListener(new DismissListener(MipcaActivityCapture.this));
                            dialog = new CommonDialog(MipcaActivityCapture.this, dialogBean);
                            dialog.disableBack = true;
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        } else {
                            // Success path: the text goes back under the key "result" with
                            // RESULT_OK, and the activity closes.
                            Bundle bundle = new Bundle();
                            bundle.putString("result", (String) msg.obj);
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        break;
                    // Sent when no scale of the picked image decoded. The button only dismisses
                    // the dialog, so the user stays on the scanner and can try again.
                    case 303:
                        CommonDialogBean dialogBean = new CommonDialogBean();
                        dialogBean.setContent("未发现二维码/条码");
                        dialogBean.setLeftButton("我知道了");
                        dialogBean.setLeftClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog = new CommonDialog(MipcaActivityCapture.this, dialogBean);
                        dialog.disableBack = true;
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        break;
                    default:
                        break;
                }
            }
        };

        AppUtils.setStatusBarStyle(this, R.color.color_000000, false);

        // 初始化 CameraManager
        if (CameraManager.cameraManager == null) {
            CameraManager.cameraManager = new CameraManager(getApplication());
        }
        viewfinderView = findViewById(R.id.viewfinder_view);
        flashlightText = findViewById(R.id.tv_open_flashlight);

        TextView title = findViewById(R.id.header_title_tv);
        title.setText("扫一扫");
        TextView send = findViewById(R.id.header_send_tv);
        send.setText("相册");
        send.setOnClickListener(new AlbumClickListener(this));
        ImageView returnIv = findViewById(R.id.header_return_bi);
        returnIv.setOnClickListener(new ReturnClickListener(this));

        hasSurface = false;
        // onDestroy cancels this timer's pending future and shuts down its executor.
        inactivityTimer = new InactivityTimer(this);

        flashlightText.setOnClickListener(new FlashlightClickListener(this));

        // The stored URL history is read here and falls back to an empty list when nothing is
        // stored, so urlHistory is never null after onCreate.
        urlHistory = (ArrayList<String>) ExamDatabase.getInstance().getObject(
                "testToolUrlHistory", null,
                ArrayList.class);
        if (urlHistory == null) {
            urlHistory = new ArrayList<>();
        }
    }

    // Opens the image picker; the picked image comes back in onActivityResult with request code 1.
    public static void openAlbum(MipcaActivityCapture capture) {
        AppUtils.openGallery(capture, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Everything below is skipped, including beep setup and setting resumed.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        SurfaceView surfaceView = findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore open the camera on it.
            openCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            // This surface type is deprecated and ignored on newer platform versions, where the
            // system sets it automatically.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate modes, or any mode other than normal, turn the beep off.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // The player is built at most once per activity instance while it stays non-null. It
        // survives pauses and is released in onDestroy.
        if (playBeep && mediaPlayer == null) {
            // Play the beep on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);

            // Raw resources sit inside the package file, so the descriptor points into that file
            // and setDataSource needs its start offset and length.
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.yb_scan_succuss);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(1.0f, 1.0f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // Nulling the player after a failed load lets the next onResume try to build it
                // again.
                mediaPlayer = null;
            }
        }
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Non-null here because onCreate creates it when absent.
        CameraManager cameraManager = CameraManager.cameraManager;
        if (captureHandler != null) {
            // Stop the preview and the decode thread
            captureHandler.state = CaptureHandler.State.DONE;
            if (cameraManager.camera != null && cameraManager.previewing) {
                // A one-shot preview callback clears itself after a frame, so only the repeating
                // callback has to be removed by hand.
                if (!cameraManager.useOneShotPreviewCallback) {
                    cameraManager.camera.setPreviewCallback(null);
                }
                cameraManager.camera.stopPreview();
                // Clearing these handler references and message codes detaches preview frames and
                // autofocus results from the captureHandler that is about to be dropped.
                cameraManager.previewCallbackHolder.previewHandler = null;
                cameraManager.previewCallbackHolder.previewMessage = 0;
                cameraManager.autoFocusManager.autoFocusHandler = null;
                cameraManager.autoFocusManager.autoFocusMessage = 0;
                cameraManager.previewing = false;
            }
            // QUIT is posted to the decode thread's own handler before the join. Without it,
            // join() would wait on a thread that never ends.
            Message.obtain(captureHandler.decodeThread.getHandler(), CaptureHandler.QUIT).sendToTarget();
            try {
                captureHandler.decodeThread.join();
            } catch (InterruptedException e) {
            }
            // DECODE_FAILED and DECODE_SUCCEEDED may already be queued on captureHandler. They are
            // removed so they are not delivered after the handler is dropped.
            captureHandler.removeMessages(CaptureHandler.DECODE_FAILED);
            captureHandler.removeMessages(CaptureHandler.DECODE_SUCCEEDED);
            captureHandler = null;
        }
        // Release the camera
        if (cameraManager.camera != null) {
            // The flashlight is switched off before the camera is released.
            FlashlightManager.setFlashlight(false);
            if (cameraManager.previewing) {
                cameraManager.camera.stopPreview();
            }
            cameraManager.camera.release();
            cameraManager.camera = null;
            cameraManager.previewing = false;
        }
        flashlightOn = false;
        flashlightText.setText("打开手电筒");
        Drawable drawable = getResources().getDrawable(
                R.drawable.scan_icon_electric_n);
        // setCompoundDrawables draws with the drawable's current bounds, so the bounds must be set
        // first or the icon has zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        flashlightText.setCompoundDrawables(null, drawable, null, null);
        CameraManager.cameraManager.turnOffFlashlight();
    }

    @Override
    public void onDestroy() {
        // cancel(true) also interrupts the task if it is already running; shutting down the
        // executor afterwards stops it from accepting new tasks.
        if (inactivityTimer.inactivityFuture != null) {
            inactivityTimer.inactivityFuture.cancel(true);
            inactivityTimer.inactivityFuture = null;
        }
        inactivityTimer.executor.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * There are three outcomes. If the permission is held, the camera opens. If it is missing and
     * AppUtils.shouldShowTip returns false, a dialog points to the app settings. Otherwise the
     * permission is requested and the answer is handled in the callback.
     */
    public final void initCamera(final SurfaceHolder surfaceHolder) {
        if (!AppUtils.hasPermissions(new String[]{Manifest.permission.CAMERA})) {
            if(!AppUtils.shouldShowTip(this, Manifest.permission.CAMERA)){
                hasSurface = false;
                //拒绝，显示无相机权限提示弹窗
                CommonDialogBean dialogBean = new CommonDialogBean();
                dialogBean.setTitle(getString(R.string.warm_prompt));
                dialogBean.setContent("当前应用缺少【相机】权限。\n请在系统设置中打开");
                dialogBean.setLeftButton("确定");
                dialogBean.setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The package URI opens this app's own details page, where the user can
                        // grant the camera permission.
                        intent.setData(Uri.parse("package:" + UserSession.packageName));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                        startActivity(intent);
                        permissionDialog.dismiss();
                    }
                });
                permissionDialog = new CommonDialog(this, dialogBean);
                permissionDialog.show();
            }else {
                // A grant opens the camera. A denial that still allows a rationale calls
                // initCamera again, which asks once more. For example, a user who denies without
                // choosing "don't ask again" is asked again, while a permanent denial or a null
                // result shows the settings dialog.
                AppUtils.requestPermissions(this, new PermissionResultSubscriber() {
                    @Override
                    public void onPermissionResult(Permission result) {
                        if (result != null && result.granted) {
                            hasSurface = true;
                            openCamera(surfaceHolder);
                        } else if (result != null && result.shouldShowRequestPermissionRationale) {
                            hasSurface = false;
                            initCamera(surfaceHolder);  //重新弹框
                        } else {
                            hasSurface = false;
                            //拒绝，显示无相机权限提示弹窗
                            CommonDialogBean dialogBean = new CommonDialogBean();
                            dialogBean.setTitle(getString(R.string.warm_prompt));
                            dialogBean.setContent("当前应用缺少【相机】权限。\n请在系统设置中打开");
                            dialogBean.setLeftButton("确定");
                            dialogBean.setLeftClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:" + UserSession.packageName));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                                    startActivity(intent);
                                    permissionDialog.dismiss();
                                }
                            });
                            permissionDialog = new CommonDialog(MipcaActivityCapture.this, dialogBean);
                            permissionDialog.show();
                        }
                    }
                }, new String[]{Manifest.permission.CAMERA});
            }
        } else {
            // The permission is already held, so the camera opens at once on the surface given.
            hasSurface = true;
            openCamera(surfaceHolder);
        }
    }

    /**
     * If openDriver throws an IOException or RuntimeException, the method returns without a
     * CaptureHandler, so no live decoding runs until the camera opens on a later call.
     */
    public final void openCamera(SurfaceHolder surfaceHolder) {

        try {
            CameraManager.cameraManager.openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // A new handler is built only after onPause has nulled the old one, and it uses the
        // decodeFormats current at that point.
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(this, decodeFormats,
                    "utf-8");
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // Skips initCamera when the camera has already been opened on a surface, so a surface that
        // is created again does not run setup twice.
        if (!hasSurface) {
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this, the next onResume registers the callback again and waits for a new
        // surfaceCreated instead of opening the camera directly.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Request code 1 is the one openAlbum passes when it opens the gallery.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null){
                Cursor cursor = null;
                String path = null;
                try {
                    // The MediaStore DATA column gives the image's file path on disk, which
                    // BitmapFactory.decodeFile needs below.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    cursor = getContentResolver().query(uri, proj, null, null,
                            null);
                    if (cursor != null) {
                        int columnIndex = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        path = cursor.getString(columnIndex);
                    }
                } catch (Exception e) {
                    // On any failure in the query the path falls back to the URI's own path. If
                    // that path is not a readable image file, decodeFile returns null, every scale
                    // fails, and the result is code 303.
                    path = uri.getPath();
                } finally {
                    if (cursor!=null){
                        cursor.close();
                    }
                }
                // A null or empty path shows the "not found" dialog right away, with no progress
                // dialog and no thread.
                if (!AppUtils.isNullOrEmptyString(path)) {

                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("正在扫描...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    final String imgPath = path;
                    // Decoding runs off the main thread; its only output is one message to
                    // resultHandler.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                            Result result = null;
                            // Try decoding at scales from 1.0 down to 0.5
                            for (float i = 10; i >= 5; i--) {
                                float scale = i / 10;
                                try {
                                    Bitmap scaledBitmap = null;
                                    if (bitmap != null) {
                                        int width = bitmap.getWidth();
                                        int height = bitmap.getHeight();
                                        Matrix matrix = new Matrix();
                                        matrix.preScale(scale, scale);
                                        // With filter set to false the scaling uses nearest-pixel
                                        // sampling rather than smoothing.
                                        scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                                width, height, matrix, false);
                                    }
                                    QRCodeReader reader = new QRCodeReader();
                                    Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
                                    hints.put(DecodeHintType.CHARACTER_SET,
                                            "utf-8");
                                    // If decodeFile returned null, scaledBitmap is null and this
                                    // line throws. The catch below absorbs it, so every pass fails
                                    // and the result stays null.
                                    int w = scaledBitmap.getWidth();
                                    int h = scaledBitmap.getHeight();
                                    // The buffer holds one ARGB int per pixel, so a 2000×1500 pass
                                    // allocates 3,000,000 ints, about 12 MB.
                                    int[] pixels = new int[w * h];
                                    scaledBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                                    // RGBLuminanceSource为zxing自带的解码工具类
                                    RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
                                    BinaryBitmap image = new BinaryBitmap(
                                            new HybridBinarizer(source));
                                    // QRCodeReader decodes QR codes only. When nothing is found it
                                    // throws, the catch logs the error, and the loop moves on to
                                    // the next smaller scale.
                                    result = reader.decode(image, hints);
                                    break;

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The full-size bitmap is recycled once, after all attempts, because
                            // every scaled copy is cut from it.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            // Code 303 means every scale failed, and 300 carries the decoded text;
                            // resultHandler turns these into a dialog or a finished result.
                            if (result == null) {
                                Message m = resultHandler.obtainMessage();
                                m.what = 303;
                                m.obj = "Scan failed!";
                                resultHandler.sendMessage(m);
                            } else {
                                Message m = resultHandler.obtainMessage();
                                m.what = 300;
                                m.obj = result.getText();
                                resultHandler.sendMessage(m);
                            }
                        }
                    }).start();
                }else{
                    CommonDialogBean dialogBean = new CommonDialogBean();
                    dialogBean.setContent("未发现二维码/条码");
                    dialogBean.setLeftButton("我知道了");
                    dialogBean.setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog = new CommonDialog(MipcaActivityCapture.this, dialogBean);
                    dialog.disableBack = true;
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        }
        // The superclass call runs for every request code and result code, including ones this
        // method ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
