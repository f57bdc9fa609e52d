/*
 * Exercises FeedBackActivity against a local ApiStubServer that records each feedback post and
 * each stored object, so tests read back through server.state() what the app sent. Uploads and the
 * post run off the main thread. waitFor therefore polls a condition while idling the main looper,
 * and it fails after five seconds. slot lays the image list out at a fixed size before looking up
 * a row. Each test first notes the feedback count and compares against it, because the tests share
 * one stub and its records.
 */
package com.app.ktk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.ktk.R;
import com.app.ktk.Screens;
import com.app.ktk.exam.ui.ExamActivity;
import com.app.ktk.exam.ui.ExamFragment;
import com.app.ktk.exam.widget.ExamView;
import com.garmetro.ybactionsheet.ActionSheetView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.html.ToastHelper;
import app.storage.bos.BosClientHolder;
import app.user.session.UserSession;
import ktk.server.ApiStubServer;
import ktk.server.StubState;
import me.iwf.photopicker.PhotoPickerActivity;

/**
 * My → feedback: pick images, remove and preview one, submit; the images go to the object storage
 * (tmp/ first, then moved) and the feedback with their addresses to feedback.php.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedBackActivityTest {

    /**
     * Kept so the tests can read the stub's recorded feedbacks and objects.
     */
    private static ApiStubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.start(0);
        System.setProperty("ktk.api.base", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        ApiStubServer.stop();
        System.clearProperty("ktk.api.base");
    }

    /**
     * Writes a 40×30 PNG of one colour into the app's cache dir and returns its path. Distinct
     * colours give each photo distinct bytes for the final byte comparison.
     */
    private static String photo(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses the wall clock, because the work being waited for runs on real threads
        // outside the looper's fake time.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass runs queued main-thread work first, such as callbacks the upload posts,
            // then sleeps 50 ms to let the other threads progress.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static View slot(RecyclerView list, int position, int id) {
        // An explicit measure and layout at 1080×300 makes the list bind holders for its rows, so
        // the lookup below finds one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        // Fails with a null holder if the position has no laid-out row.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void submitWithTwoImagesStoresThemAndTheFeedback() throws Exception {
        // Granting camera and storage up front keeps a permission request from standing between
        // the tap and the photo picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Drains every intent started so far, so the next lookup returns the one the feedback
        // entry starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the exam picker Home opens on a first start
        }
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.rl_feedback).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class, intent).setup();
        FeedBackActivity feedback = controller.get();
        assertEquals("意见反馈", feedback.titleView.getText().toString());
        feedback.contentEdit.setText("第3题的答案有误");
        feedback.contactEdit.setText("13800000000");

        // add slot -> "拍照 / 我的相册" -> the album picker, which returns three photos
        slot(feedback.imageRecycler, 0, R.id.iv_image).performClick();
        ShadowLooper.idleMainLooper();
        ActionSheetView sheet = (ActionSheetView) feedback.getSupportFragmentManager().findFragmentByTag("ActionSheetView");
        // Item 1 is the album entry. The position and id are both 1, and no view is needed for the
        // click.
        sheet.listView.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The limit passed to the picker is 3 while no image is chosen yet.
        assertEquals(3, pick.intent.getIntExtra("MAX_COUNT", 0));
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo("a.png", Color.RED));
        photos.add(photo("b.png", Color.GREEN));
        photos.add(photo("c.png", Color.BLUE));
        // receiveResult hands the picker's result to the screen as if the three photos had been
        // picked.
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        FeedBackActivity shown = feedback;
        // The paths are taken in asynchronously, so the test waits until all three are listed.
        waitFor(() -> shown.selectedPaths.size() == 3);
        // The counter reads chosen/limit, and with three chosen the list has no add slot, only the
        // three images.
        assertEquals("3/3", feedback.imageCountView.getText().toString());
        assertEquals(3, feedback.imageAdapter.getItemCount());

        // remove the middle one, preview the first
        slot(feedback.imageRecycler, 1, R.id.iv_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2/3", feedback.imageCountView.getText().toString());
        Screens.save(feedback.imageRecycler, "feedback");
        slot(feedback.imageRecycler, 0, R.id.iv_image).performClick();
        Intent preview = shadowOf(feedback).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("file://" + feedback.imagePaths.get(0), preview.getStringExtra("photo_url"));

        int before = server.state().feedbacks().size();
        // Submitting confirms with a toast and finishes at once, while the uploads and the post
        // continue in the background.
        feedback.submitView.performClick();
        assertEquals("感谢您的反馈~", ToastHelper.toast.title);
        assertTrue(feedback.isFinishing());
        waitFor(() -> server.state().feedbacks().size() > before);
        StubState.Feedback stored = server.state().feedbacks().get(before);
        assertEquals("13800000000", stored.contact);
        assertEquals("第3题的答案有误", stored.content);
        // Type 1 is what the plain feedback entry sends; the question report below expects 5.
        assertEquals("1", stored.type);
        assertEquals(2, stored.images.size());
        // Stored addresses start with the storage host, fb/ and the current year, which is
        // computed when the test runs.
        String prefix = "https://img.exam.example/fb/" + Calendar.getInstance().get(Calendar.YEAR) + "/";
        // After the middle photo was deleted, photos 0 and 2 are the ones uploaded, in that order.
        String[] kept = {photos.get(0), photos.get(2)};
        for (int i = 0; i < 2; i++) {
            assertTrue(stored.images.get(i), stored.images.get(i).startsWith(prefix) && stored.images.get(i).endsWith(".png"));
            String name = stored.images.get(i).substring("https://img.exam.example/".length());
            // accepted: the upload is moved out of tmp/
            waitFor(() -> server.state().getObject("cysq/tmp/" + name) == null);
            // The moved object keeps the PNG content type and the exact bytes of the photo it came
            // from.
            StubState.StoredObject object = server.state().getObject("cysq/" + name);
            assertNotNull(name, object);
            assertEquals("image/png", object.contentType);
            assertArrayEquals(Files.readAllBytes(new File(kept[i]).toPath()), object.bytes);
        }
        // Destroying the screen ends its lifecycle before the next test.
        controller.destroy();
    }

    @Test
    public void emptyContentOrContactIsRefused() throws Exception {
        ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class).setup();
        FeedBackActivity feedback = controller.get();
        // First case: the content is empty and the contact is filled, which is refused with the
        // content prompt.
        int before = server.state().feedbacks().size();
        feedback.contactEdit.setText("13800000000");
        feedback.submitView.performClick();
        assertEquals("请输入您的宝贵建议", ToastHelper.toast.title);

        // Then the reverse: the content is filled and the contact is empty, which is refused with
        // the contact prompt while the screen stays open.
        feedback.contactEdit.setText("");
        feedback.contentEdit.setText("无法登录");
        feedback.submitView.performClick();
        assertEquals("请填写您的联系方式，便于我们与您及时联系", ToastHelper.toast.title);
        assertFalse(feedback.isFinishing());
        // A short real wait and an idle give any request that did start time to reach the stub
        // before the count is compared.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(before, server.state().feedbacks().size());
        assertNull(shadowOf(feedback).getNextStartedActivity());
        controller.destroy();
    }
    @Test
    public void anImageTheStorageCannotTakeIsReported() throws Exception {
        ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class).setup();
        FeedBackActivity feedback = controller.get();
        feedback.contentEdit.setText("图片显示不全");
        feedback.contactEdit.setText("13800000000");
        // The image goes straight into selectedPaths, skipping the picker.
        feedback.selectedPaths.add(photo("d.png", Color.RED));
        int before = server.state().feedbacks().size();
        int closedPort;
        // A port that was bound and released at once has nothing listening, so any connection to
        // it fails.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // the storage client keeps the address it was built with: build it against the closed port
        System.setProperty("ktk.api.base", "http://127.0.0.1:" + closedPort + "/");
        // Clearing the cached client makes the next upload build one against the closed port.
        BosClientHolder.bosClient = null;
        try {
            feedback.submitView.performClick();
            // The failure must reach the user as the retry-later toast.
            waitFor(() -> "反馈提交失败，请稍后再试".equals(ToastHelper.toast.title));
        } finally {
            // The address is restored and the client cleared again in finally, so the next client
            // built targets the stub even if the wait timed out.
            System.setProperty("ktk.api.base", server.baseUrl());
            BosClientHolder.bosClient = null;
        }
        // No feedback is posted when its image fails to upload.
        assertEquals(before, server.state().feedbacks().size());
        controller.destroy();
    }

    @Test
    public void questionErrorReportSendsTheScreenshotAsTypeFive() throws Exception {
        UserSession.saveCode("101");
        UserSession.saveSubjectSelect("101", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The ll_zxlx entry opens ZxlxActivity, and its first row opens the exam screen.
        main.findViewById(R.id.ll_zxlx).performClick();
        ZxlxActivity types = Robolectric.buildActivity(ZxlxActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) types.findViewById(R.id.recycle_view)).getChildAt(0).performClick();
        ExamActivity exam = Robolectric.buildActivity(ExamActivity.class, shadowOf(types).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // The fragment of the current page is tagged f plus its item id, which is how the shown
        // question is found.
        long page = exam.pageAdapter.getItemId(exam.viewPager.getCurrentItem());
        ExamView question = ((ExamFragment) exam.getSupportFragmentManager().findFragmentByTag("f" + page)).examView;
        // The question's feedback button opens the feedback screen with type 5 and a screenshot.
        question.feedbackButton.performClick();

        ActivityController<FeedBackActivity> controller =
                Robolectric.buildActivity(FeedBackActivity.class, shadowOf(exam).getNextStartedActivity()).setup();
        FeedBackActivity feedback = controller.get();
        // The screenshot file exists as soon as the screen is set up, and it is already the one
        // chosen image, so the counter reads 1/3.
        assertEquals(5, feedback.type);
        String screenshot = feedback.autoScreenshotPath;
        assertTrue(screenshot, new File(screenshot).isFile());
        assertEquals(List.of(screenshot), feedback.selectedPaths);
        assertEquals("1/3", feedback.imageCountView.getText().toString());
        feedback.contentEdit.setText("答案解析有误");
        feedback.contactEdit.setText("qq 10001");
        int before = server.state().feedbacks().size();
        feedback.submitView.performClick();
        waitFor(() -> server.state().feedbacks().size() > before);
        StubState.Feedback stored = server.state().feedbacks().get(before);
        assertEquals("5", stored.type);
        // The extra field names the question as baseId: followed by its BaseID.
        assertEquals("baseId:" + question.examData.baseId, stored.extra);
        assertEquals(1, stored.images.size());
        String name = stored.images.get(0).substring("https://img.exam.example/".length());
        waitFor(() -> server.state().getObject("cysq/tmp/" + name) == null);
        // After the move, the stored bytes must equal the screenshot file.
        assertArrayEquals(Files.readAllBytes(new File(screenshot).toPath()), server.state().getObject("cysq/" + name).bytes);
        controller.destroy();
    }
}
