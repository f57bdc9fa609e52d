/*
 * Drives the QR scanner reached from the My tab, and the rate entry there. myTab builds
 * MainActivity on its third page, scanIntent taps scan and captures the intent started for a
 * result, and the scanner is built from that intent. surfaceCreated fires the preview
 * SurfaceView's callbacks by hand so the camera opens. pickFromAlbum takes the album path: it
 * writes a bitmap to a file, serves it through a fake content cursor and feeds the pick back as a
 * result. qrImage encodes text with ZXing so the decoded result can be compared with it, and
 * permissions are granted or withheld per test to choose the path.
 */
package com.app.ktk.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.app.ktk.R;
import com.app.ktk.Screens;
import com.app.ktk.activity.LinkWebActivity;
import com.app.ktk.activity.MainActivity;
import com.app.ktk.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadow.api.Shadow;

import app.toast.CustomToast;
import app.ui.CommonDialog;
import app.user.session.UserSession;
import ktk.server.ApiStubServer;

/** My → scan: the camera screen, the album path decoding a picked image, the permission dialog; My → rate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MipcaActivityCaptureTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("ktk.api.base", ApiStubServer.start(0).baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        ApiStubServer.stop();
        System.clearProperty("ktk.api.base");
    }

    @Before
    public void beepPlays() {
        // the device's media decoder: the scanner's beep sound plays for 200 ms
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** The My tab of the main screen. */
    private static MainActivity myTab() {
        UserSession.saveCode("101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager2) main.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** My → scan opens the scanner for a result; returns the scanner's intent. */
    private static Intent scanIntent(MainActivity main) {
        main.findViewById(R.id.iv_scan_qr).performClick();
        // Scan starts the scanner for a result, so it is taken from the for-result queue.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MipcaActivityCapture.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ActivityController<MipcaActivityCapture> openScanner() {
        return Robolectric.buildActivity(MipcaActivityCapture.class, scanIntent(myTab())).setup();
    }

    private static void surfaceCreated(MipcaActivityCapture capture) {
        SurfaceView view = capture.findViewById(R.id.preview_view);
        // Robolectric's SurfaceView creates no real surface, so the registered callbacks are
        // called with the fake holder; the tests then expect the camera to be open.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        ShadowLooper.idleMainLooper();
    }

    /** "相册", then a gallery app answers with an image: a content Uri whose _data column is the file. */
    private static void pickFromAlbum(ActivityController<MipcaActivityCapture> controller, Bitmap image) throws Exception {
        MipcaActivityCapture capture = controller.get();
        capture.findViewById(R.id.header_send_tv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);
        // Paused before the result and resumed after, as Android delivers onActivityResult between
        // leaving for the gallery and onResume.
        controller.pause();

        final File file = new File(capture.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.parse("content://gallery.app/images/7");
        // The fake cursor gives index 0 for any column and the file path for every getString, so a
        // _data lookup yields the written PNG; close does nothing.
        shadowOf(capture.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int index) { return file.getPath(); }
            @Override public void close() { }
        });
        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        controller.resume();
        // the decode runs on its own thread and answers on the main thread
        for (int i = 0; i < 100 && capture.progressDialog.isShowing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertFalse(capture.progressDialog.isShowing());
    }

    private static Bitmap qrImage(String text) throws Exception {
        // A 300 by 300 matrix; set cells become black and the rest white in an ARGB_8888 bitmap
        // the decoder can read.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    @Test
    public void rateOpensTheMarketChooser() {
        MainActivity main = myTab();
        main.findViewById(R.id.rl_like).performClick();
        // Rate starts a chooser wrapping a market intent for the app's own package.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent market = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=com.app.ktk", market.getDataString());
    }

    @Test
    public void cameraScansWithTorchAndAnAlbumQrCodeComesBackAsItsText() throws Exception {
        // Both permissions are granted so the camera opens and the album image can be read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = myTab();
        Intent scan = scanIntent(main);
        ActivityController<MipcaActivityCapture> controller =
                Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup();
        MipcaActivityCapture capture = controller.get();
        surfaceCreated(capture);
        // The camera opened by the scanner is held by the static CameraManager instance.
        Camera camera = CameraManager.cameraManager.camera;
        assertNotNull(camera);
        assertTrue(shadowOf(camera).isPreviewing());
        assertNotNull(CameraManager.cameraManager.getFramingRect());

        // Torch is listed as supported before the click, which then sets FLASH_MODE_TORCH and
        // relabels the button 关闭手电筒.
        shadowOf(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF,
                Camera.Parameters.FLASH_MODE_TORCH);
        TextView torch = capture.findViewById(R.id.tv_open_flashlight);
        torch.performClick();
        assertEquals("关闭手电筒", torch.getText().toString());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        Screens.save(torch, "scan-camera");

        pickFromAlbum(controller, qrImage("https://ktk.example/q?id=42"));
        // After the album decode the camera is released, the torch label is reset, and the scanner
        // finishes with RESULT_OK and the decoded text under the result extra.
        assertTrue(shadowOf(camera).isReleased());
        assertEquals("打开手电筒", torch.getText().toString());
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("https://ktk.example/q?id=42", shadowOf(capture).getResultIntent().getStringExtra("result"));
        controller.pause();

        // back on My: a link opens in the in-app web page, plain text is shown
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(LinkWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://ktk.example/q?id=42", web.getStringExtra("EXTRA_URL"));
        // A second scan answered with plain text shows that text in CustomToast instead.
        shadowOf(main).receiveResult(scanIntent(main), Activity.RESULT_OK,
                new Intent().putExtra("result", "考题库扫码测试-QX2026"));
        assertEquals("考题库扫码测试-QX2026", CustomToast.view.titleView.getText().toString());
    }

    @Test
    public void anAlbumImageWithoutACodeSaysSo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MipcaActivityCapture> controller = openScanner();
        // A plain white image holds no code to decode.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        pickFromAlbum(controller, blank);

        CommonDialog dialog = controller.get().dialog;
        // The scanner stays open and shows its dialog; the left button dismisses it.
        assertTrue(dialog.isShowing());
        assertEquals("未发现二维码/条码", dialog.contentView.getText().toString());
        assertFalse(controller.get().isFinishing());
        dialog.leftButtonView.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refusedCameraPermissionShowsTheSettingsDialog() {
        // No camera permission is granted here, so creating the surface requests it.
        MipcaActivityCapture capture = openScanner().get();
        surfaceCreated(capture);
        ShadowActivity.PermissionsRequest request = shadowOf(capture).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Answering the request with PERMISSION_DENIED stands for the user refusing.
        capture.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();

        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.contentView.getText().toString().contains("当前应用缺少【相机】权限"));
        assertTrue(capture.permissionDialog == dialog);
        // The left button opens the app-details settings for com.app.ktk and closes the dialog.
        dialog.leftButtonView.performClick();
        Intent settings = shadowOf(capture).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.app.ktk", settings.getDataString());
        assertFalse(dialog.isShowing());
    }
}
