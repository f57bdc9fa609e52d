/*
 * Runs SettingActivity and UserInfoDefault.logoff against a stub API server, reusing
 * LoginActivityTest.waitFor and PersonalCenterActivityTest.loggedIn. One test fills the cache
 * folder and clears it, one logs out through the button, and one checks that logoff deletes only
 * the current user's rows and keys.
 */
package com.app.ktk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.app.ktk.R;
import com.app.ktk.bean.UserInfoDefault;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppUtils;
import app.ktk.database.ExamDatabase;
import ktk.server.ApiStubServer;

/** Settings: clearing the cache, logging out; and the forced log-off that clears the user's data. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // No field is kept, since stopping goes through the static ApiStubServer.stop.
        System.setProperty("ktk.api.base", ApiStubServer.start(0).baseUrl());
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

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        // A 300 KB file in a cache subfolder, so the shown size can't be "0.0MB" and the clear
        // must also walk subfolders.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[300 * 1024]);
        }
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse("0.0MB".equals(setting.cacheSizeView.getText().toString()));
        setting.findViewById(R.id.rl_clear_cache).performClick();
        // Clearing finishes asynchronously; the toast signals it is done.
        LoginActivityTest.waitFor(() -> "缓存已清除".equals(LoginActivityTest.toast()));
        assertFalse(cached.exists());
        assertEquals("0.0MB", setting.cacheSizeView.getText().toString());
    }

    @Test
    public void logoutLeadsToTheLoginScreen() {
        String sqh = PersonalCenterActivityTest.loggedIn("13600001111").get("SQH");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The logout button is visible for a logged-in user.
        assertEquals(View.VISIBLE, setting.logoutView.getVisibility());
        setting.logoutView.performClick();
        assertFalse(UserInfoDefault.isLoginFlg());
        // Logging out sets the database's current user to "0".
        assertEquals("0", ExamDatabase.getInstance().getKv("current_user", null).getAppVal());
        Intent login = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the login screen open on an emptied task.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // A logout-time key is stored under the user's SQH.
        assertTrue(ExamDatabase.getInstance().getKv(sqh + "_user_logout_time", null) != null);
    }

    @Test
    public void logoffDeletesTheUsersRowsInEveryTable() {
        String sqh = PersonalCenterActivityTest.loggedIn("13600002222").get("SQH");
        ExamDatabase db = ExamDatabase.getInstance();
        // One message row for this user and one for another user whose SQH is "1".
        db.getUserDb().execSQL("insert into app_message (SQH) values (?)", new Object[]{sqh});
        db.getUserDb().execSQL("insert into app_message (SQH) values (?)", new Object[]{"1"});
        db.putString("user_jsonInfo_sqh_" + sqh, "{}");
        UserInfoDefault.logoff();
        assertFalse(UserInfoDefault.isLoginFlg());
        try (Cursor c = db.getUserDb().rawQuery("select SQH from app_message", null)) {
            // Only the other user's row remains.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("1", c.getString(0));
        }
        // The user's stored JSON info key is removed as well.
        assertEquals(null, db.getKv("user_jsonInfo_sqh_" + sqh, null));
    }
}
