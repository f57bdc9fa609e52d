/*
 * Drives the profile screen against a stub API server for a user that loggedIn creates on the
 * server and copies into UserInfoDefault. The first test picks a birthday in
 * BirthDayChooseDialog's wheels, then fakes a camera capture by writing a JPEG to the activity's
 * cameraFile and delivering the result, waiting until the upload reaches the stub and the
 * preferences. The second walks ChangePhoneStep1Activity's SMS check into ChangePhoneStep2Activity
 * and checks that finishing step 2 also finishes step 1. NATIVE graphics mode runs Bitmap drawing
 * and compression with the real native graphics code.
 */
package com.app.ktk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.app.ktk.R;
import com.app.ktk.bean.UserInfo;
import com.app.ktk.bean.UserInfoDefault;
import com.app.ktk.widget.BirthDayChooseDialog;
import com.google.gson.Gson;

import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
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

import app.exam.model.UserInfoUpdateEvent;
import app.html.ToastHelper;
import app.toast.CustomToast;
import app.util.AppUtils;
import app.ui.CommonDialog;
import ktk.server.ApiStubServer;
import ktk.server.StubState;

/** The profile of a logged-in user: birthday, avatar, and the phone changed in two steps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalCenterActivityTest {

    /**
     * The stub server of this class, whose state the phone test reads for pending SMS codes.
     */
    static ApiStubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.start(0);
        System.setProperty("ktk.api.base", server.baseUrl());
    }

    /** The toast popup is static: close it while this test's window still exists. */
    @After
    public void closeToasts() {
        AppUtils.dismissToast();
    }

    @AfterClass
    public static void stopServer() {
        ApiStubServer.stop();
        System.clearProperty("ktk.api.base");
    }

    /** A user the stub server knows, logged in as a login reply would leave him. */
    static StubState.Account loggedIn(String phone) {
        // Creates the account on whichever stub is running, so SettingActivityTest can reuse this
        // helper with its own server.
        StubState.Account account = ApiStubServer.running().state().createAccount(phone, "127.0.0.1");
        // The stub's JSON snapshot of the account is parsed by Gson into UserInfo and stored, the
        // same shape a login reply leaves behind.
        UserInfoDefault.setValues(new Gson().fromJson(ApiStubServer.running().state().snapshot(account), UserInfo.class));
        return account;
    }

    @Test
    public void birthdayAndAvatarAreSaved() throws Exception {
        StubState.Account account = loggedIn("13700002222");
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // The profile shows the masked phone: first three and last four digits.
        assertEquals("137****2222", center.phoneView.getText().toString());

        center.findViewById(R.id.rl_birthday).performClick();
        ShadowLooper.idleMainLooper();
        // After idling, the dialog fragment can be found by its tag.
        BirthDayChooseDialog dialog = (BirthDayChooseDialog) center.getSupportFragmentManager().findFragmentByTag("BirthDayChooseDialog");
        // day 31 kept while the month is scrolled to February (1996 is a leap year)
        dialog.dayWheel.setCurrentItem(30);
        dialog.monthWheel.startScrolling();
        // Index 1 is February; when the scroll finishes the day must drop from 31 to 29.
        dialog.monthWheel.setCurrentItem(1);
        dialog.monthWheel.finishScrolling();
        dialog.getView().findViewById(R.id.tv_complete).performClick();
        // Waits for the stub to store the date first, then for the view to show it.
        LoginActivityTest.waitFor(() -> "1996-02-29".equals(account.get("BirthDay")));
        LoginActivityTest.waitFor(() -> "1996-02-29".equals(center.birthDayView.getText().toString()));

        // With both permissions granted, launchPhotoSource can start the camera intent straight
        // away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonalCenterActivity.launchPhotoSource(center, PersonalCenterActivity.REQUEST_CAMERA);
        ShadowActivity.IntentForResult camera = shadowOf(center).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        // A 60x60 red JPEG written where the camera would have saved its picture.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(center.cameraFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        UpdateListener listener = new UpdateListener();
        // Registered before the result arrives so it can record which thread posts the profile
        // change.
        EventBus.getDefault().register(listener);
        shadowOf(center).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The photo address is built from the stub's photo path and the account's SQH.
        LoginActivityTest.waitFor(() -> UserInfoDefault.getPhoto().startsWith("https://hpic.mnks.cn/photo/" + account.get("SQH") + "/"));
        EventBus.getDefault().unregister(listener);
        assertEquals("头像上传成功", LoginActivityTest.toast());
        // the upload's reply is handled on the main thread, which closes its loading popup
        assertSame(Looper.getMainLooper().getThread(), listener.thread);
        // Leaves a loading toast open on the activity's window; the @After dismissToast closes it.
        new ToastHelper(center, CustomToast.AddMode.MODEL_ADDTO_DIALOG).showLoadingToast("正在上传...");
    }

    /** Notes the thread that posts the profile change. */
    public static class UpdateListener {
        Thread thread;

        @Subscribe
        public void onEvent(UserInfoUpdateEvent event) {
            thread = Thread.currentThread();
        }
    }

    @Test
    public void phoneIsChangedInTwoSteps() throws Exception {
        StubState.Account account = loggedIn("13700003333");
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        center.findViewById(R.id.rl_phone).performClick();
        // The controller is kept so step 1 can be destroyed once the flow ends.
        ActivityController<ChangePhoneStep1Activity> step1Controller =
                Robolectric.buildActivity(ChangePhoneStep1Activity.class, shadowOf(center).getNextStartedActivity()).setup();
        ChangePhoneStep1Activity step1 = step1Controller.get();
        // The tip view sends a code to the current phone.
        step1.tipView.performClick();
        LoginActivityTest.waitFor(() -> server.state().pendingCode("13700003333") != null);
        step1.codeInput.setText(server.state().pendingCode("13700003333"));
        step1.nextStepView.performClick();
        // peek leaves the intent queued, so the getNextStartedActivity below still receives it.
        LoginActivityTest.waitFor(() -> shadowOf(step1).peekNextStartedActivity() != null);
        ChangePhoneStep2Activity step2 = Robolectric.buildActivity(ChangePhoneStep2Activity.class,
                shadowOf(step1).getNextStartedActivity()).setup().get();

        step2.phoneEdit.setText("13700003333");
        step2.tipView.performClick();
        // The unchanged number is rejected locally, before any code is sent.
        assertEquals("新手机号与当前手机号相同", LoginActivityTest.toast());
        step2.phoneEdit.setText("13700004444");
        step2.tipView.performClick();
        ((CommonDialog) step2.tipDialog).rightButtonView.performClick();
        LoginActivityTest.waitFor(() -> server.state().pendingCode("13700004444") != null);
        step2.codeEdit.setText(server.state().pendingCode("13700004444"));
        step2.findViewById(R.id.tv_submit).performClick();
        // Success swaps the edit layout for the success layout, and the new number is stored both
        // locally and on the stub.
        LoginActivityTest.waitFor(() -> step2.successLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, step2.editLayout.getVisibility());
        assertEquals("13700004444", UserInfoDefault.getMobileTel());
        assertEquals("13700004444", account.get("MobileTel"));

        step2.findViewById(R.id.tv_complete).performClick();
        // Idling lets the completion close both steps.
        ShadowLooper.idleMainLooper();
        assertTrue(step2.isFinishing());
        assertTrue(step1.isFinishing());
        step1Controller.destroy();
    }
}
