/*
 * Shares one stub API server across three tests and routes the app's requests to it through the
 * "ktk.api.base" property. Each test starts logged out, because the user preferences outlive a
 * single test in this process, and closes the static toast popup afterwards. Login and SMS
 * requests finish off the main thread, so waitFor alternates draining the main looper with short
 * sleeps until the stub's state or the last toast shows the expected result. The tests cover the
 * walk from the My tab to LoginActivity and a first nickname, a login against an unreachable
 * server, and re-registering a cancelled account.
 */
package com.app.ktk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.ktk.R;
import com.app.ktk.bean.UserInfoDefault;
import com.google.android.material.tabs.TabLayout;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.html.ToastHelper;
import app.toast.CustomToast;
import app.util.AppUtils;
import app.ktk.database.ExamDatabase;
import app.ui.CommonDialog;
import ktk.server.ApiStubServer;
import ktk.server.StubState;

/** Log in by SMS code from the My tab, a first nickname, and the re-register of a cancelled account. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * requestCode reads the SMS code the stub recorded for a phone from here, and tests use it to
     * look up and create accounts.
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

    /** The preferences are cached for the whole process (AppUtils.getPreferences): start logged out. */
    @Before
    public void loggedOut() {
        UserInfoDefault.setLoginFlg(false);
    }

    static String toast() {
        // Title of the toast ToastHelper last recorded, or null when it holds none.
        return ToastHelper.toast == null ? null : ToastHelper.toast.title;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to five seconds; a condition already true returns at once without idling
        // the looper.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            // Fails with "timed out" once the deadline passes, instead of hanging the run.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs callbacks that background requests posted to the main thread, then the sleep
            // gives those threads time to finish.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** Enters the phone, asks for a code and waits until the stub server has sent it. */
    static String requestCode(LoginActivity login, String phone) throws Exception {
        login.phoneInput.setText(phone);
        login.sendCodeView.performClick();
        // Waiting for both the stored code and the confirmation toast means the countdown has
        // started before the caller inspects the button.
        waitFor(() -> server.state().pendingCode(phone) != null);
        waitFor(() -> "验证码已发送，请注意查收".equals(LoginActivityTest.toast()));
        return server.state().pendingCode(phone);
    }

    @Test
    public void newUserLogsInWithTheSmsCodeAndChoosesANickname() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The empty loop drains every queued start, such as the exam picker, so the next call
        // returns the intent from the profile click.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the exam picker Home opens on a first start
        }
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.rl_user_info).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // logged out, the profile sends the user to the login screen
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
        // Logged out, the profile finishes during setup and starts LoginActivity instead.
        assertTrue(center.isFinishing());
        intent = shadowOf(center).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        login.sendCodeView.performClick();
        // An empty phone is rejected before any request is made.
        assertEquals("请输入手机号", LoginActivityTest.toast());
        login.phoneInput.setText("138001");
        login.sendCodeView.performClick();
        // A six-digit number is rejected as malformed, also without a request.
        assertEquals("请输入正确的手机号", LoginActivityTest.toast());
        // The clear button appears once the phone field holds text.
        assertTrue(login.clearView.isShown());

        String code = requestCode(login, "13800001234");
        // During the countdown the send button is not clickable and its label ends with the
        // seconds suffix.
        assertFalse(login.sendCodeView.isClickable());
        assertTrue(login.sendCodeView.getText().toString().endsWith("秒)"));
        login.findViewById(R.id.tv_login).performClick();
        // Logging in with an empty code field is rejected locally.
        assertEquals("请输入您收到的验证码", LoginActivityTest.toast());
        // Picks a code certain to differ from the real one: "111111" when the stub sent "000000",
        // otherwise "000000".
        login.codeInput.setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> "验证码错误".equals(LoginActivityTest.toast()));
        // A wrong code leaves the user logged out.
        assertFalse(UserInfoDefault.isLoginFlg());

        login.codeInput.setText(code);
        login.findViewById(R.id.tv_login).performClick();
        waitFor(login::isFinishing);
        assertTrue(UserInfoDefault.isLoginFlg());
        String sqh = UserInfoDefault.getSQH();
        StubState.Account account = server.state().findByPhone("13800001234");
        // The SQH stored locally is the one the stub gave the account, and the database records it
        // as the current user.
        assertEquals(account.get("SQH"), sqh);
        assertEquals(sqh, ExamDatabase.getInstance().getKv("current_user", null).getAppVal());
        // Without a nickname the masked phone is used: 13800001234 keeps its first three and last
        // four digits, giving 138****1234.
        assertEquals("138****1234", UserInfoDefault.getNickName());

        // the masked phone is no nickname: EditActivity asks for one and can't be left
        Intent edit = null;
        // The login may start several activities; every one is drained and the EditActivity intent
        // kept.
        for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
            if (EditActivity.class.getName().equals(next.getComponent().getClassName())) edit = next;
        }
        assertNotNull(edit);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        assertEquals("NickName", editor.type);
        // Back press is ignored while no nickname has been chosen.
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        editor.contentEdit.setText("小明同学");
        editor.completeView.performClick();
        waitFor(editor::isFinishing);
        assertEquals("小明同学", UserInfoDefault.getNickName());
        // The new nickname is saved both locally and on the stub's account.
        assertEquals("小明同学", account.get("NickName"));
    }

    @Test
    public void aLoginThatCannotReachTheServerLeavesItsMessageOnScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.phoneInput.setText("13700001111");
        login.codeInput.setText("123456");
        int closedPort;
        // Binding port 0 and closing the socket leaves a local port with nothing listening, so the
        // login request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("ktk.api.base", "http://127.0.0.1:" + closedPort + "/");
        try {
            login.findViewById(R.id.tv_login).performClick();
            // The loading popup appears synchronously on the click, before the request fails.
            assertTrue(CustomToast.popup.isShowing());
            waitFor(() -> "当前网络似乎出了点问题".equals(LoginActivityTest.toast()));
        } finally {
            // Restored in finally so a failed assertion can't leave later tests pointing at the
            // closed port.
            System.setProperty("ktk.api.base", server.baseUrl());
        }
        ShadowLooper.idleMainLooper();
        // the loading toast is gone and the message stays
        assertNull(CustomToast.popup);
        assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        assertEquals("当前网络似乎出了点问题", CustomToast.view.titleView.getText().toString());
    }

    @Test
    public void cancelledAccountIsOfferedARegisterAgain() throws Exception {
        // The account exists on the stub but is marked cancelled; its old SQHKEY is kept to
        // compare after re-registering.
        StubState.Account account = server.state().createAccount("13900005678", "127.0.0.1");
        server.state().cancel(account);
        String oldKey = account.get("SQHKEY");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.codeInput.setText(requestCode(login, "13900005678"));
        login.findViewById(R.id.tv_login).performClick();
        // For a cancelled account the login reply opens logoffDialog instead of logging in.
        waitFor(() -> login.logoffDialog != null && login.logoffDialog.isShowing());
        assertFalse(UserInfoDefault.isLoginFlg());
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("该账号已注销，是否重新注册？", dialog.contentView.getText().toString());
        // The right button accepts the re-register offer and closes the dialog.
        dialog.rightButtonView.performClick();
        assertFalse(dialog.isShowing());
        waitFor(login::isFinishing);
        assertTrue(UserInfoDefault.isLoginFlg());
        // Re-registering revives the same account and SQH but issues a new SQHKEY.
        assertFalse(account.cancelled);
        assertEquals(account.get("SQH"), UserInfoDefault.getSQH());
        assertFalse(oldKey.equals(UserInfoDefault.getSQHKEY()));
    }
}
