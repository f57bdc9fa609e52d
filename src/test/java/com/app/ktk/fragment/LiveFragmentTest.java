/*
 * Checks the live lesson lists on Home and the Live tab against the stub server's lessons, and the
 * cached copy shown offline. mainWithLessons builds MainActivity and then uses waitFor to poll,
 * idling the main looper and sleeping, until the Home list holds more than one row. waitFor is
 * needed because the reply arrives asynchronously. ids turns an adapter's beans into ids, with *
 * marking a live lesson, so the expected order is one short string. The remembered reply and the
 * logged-in user are static, so they are reset around each test.
 */
package com.app.ktk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.CookieManager;

import com.app.ktk.R;
import com.app.ktk.Screens;
import com.app.ktk.activity.LinkWebActivity;
import com.app.ktk.activity.MainActivity;
import com.app.ktk.bean.LiveBean;
import com.app.ktk.bean.UserInfo;
import com.app.ktk.bean.UserInfoDefault;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.user.session.UserSession;
import ktk.server.ApiStubServer;

/** The live lessons of Home and the Live tab, from the stub server or, offline, from the cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveFragmentTest {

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
    public void examChosen() {
        // Dropping the remembered reply makes MainActivity fetch the lessons again.
        UserSession.lastResult = null;
        UserSession.saveCode("101");
    }

    /** The cached reply and the user are static: leave none to the next test. */
    @After
    public void forget() {
        UserSession.lastResult = null;
        UserInfoDefault.setValues(null);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 100 rounds of 50 ms, about five seconds, idling the main looper each round so
        // posted callbacks run.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        // Asserted at the end so a timeout fails the test instead of returning quietly.
        assertTrue(condition.call());
    }

    static List<String> ids(LiveFragment.LiveAdapter adapter) {
        List<String> ids = new ArrayList<>();
        // Header rows carry their title as id, as the expected lists show.
        for (LiveBean bean : adapter.beans) ids.add(bean.id + (bean.isLive ? "*" : ""));
        return ids;
    }

    private static MainActivity mainWithLessons() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomeFragment home = (HomeFragment) main.fragments.get(0);
        waitFor(() -> home.liveAdapter.beans.size() > 1);
        return main;
    }

    @Test
    public void lessonsAreSortedAgainstTheServerTimeAndATapOpensOne() throws Exception {
        MainActivity main = mainWithLessons();
        // lesson 101 has ended, 102 is live now, 103 starts in 30 minutes, 104 and 105 on later days
        Calendar in30 = Calendar.getInstance();
        int today = in30.get(Calendar.DAY_OF_YEAR);
        in30.add(Calendar.MINUTE, 30);
        boolean soonIsToday = in30.get(Calendar.DAY_OF_YEAR) == today;

        HomeFragment home = (HomeFragment) main.fragments.get(0);
        // Home shows today's lessons only: live 102 first, then 103 while still today; 101 has
        // ended and is left out.
        assertEquals(soonIsToday ? "[102*, 103]" : "[102*]", ids(home.liveAdapter).toString());
        List<String> texts = Screens.save(home.recyclerView, "live-home");
        assertTrue(texts.toString(), texts.contains("高频考点串讲"));

        // tv_more switches the pager to the Live tab at item 1.
        main.findViewById(R.id.tv_more).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, main.viewPager.getCurrentItem());
        LiveFragment live = (LiveFragment) main.fragments.get(1);
        assertEquals(soonIsToday ? "[今日直播, 102*, 103, 更多直播, 104, 105]" : "[今日直播, 102*, 更多直播, 103, 104, 105]",
                ids(live.liveAdapter).toString());
        texts = Screens.save(live.recyclerView, "live-tab");
        assertTrue(texts.toString(), texts.contains("章节练习答疑"));

        // logged in, a tap fetches the H5 login cookies and opens the lesson's page
        UserInfo user = new UserInfo();
        // The account is created on the stub server so the cookie request carries a real SQH.
        user.setSQH(ApiStubServer.running().state().createAccount("13800000001", "127.0.0.1").get("SQH"));
        user.setMobileTel("13800000001");
        UserInfoDefault.setValues(user);
        // Child 1 is the first lesson under the 今日直播 header, i.e. 102.
        live.recyclerView.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LinkWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://h5.exam.example/live/room.html?id=102", intent.getStringExtra("EXTRA_URL"));
        // The cookie is set asynchronously; String.valueOf turns a missing cookie into "null" so
        // the check simply fails until ktk_uid appears.
        waitFor(() -> String.valueOf(CookieManager.getInstance().getCookie("exam.example")).contains("ktk_uid=" + user.getSQH()));
    }

    @Test
    public void offlineTheCachedListIsShown() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the reply is cached only while the storage permission is not refused
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mainWithLessons();
        final File cache = new File(UserSession.cacheDir, "live_data");
        // The cache file is written in the background, so the test waits for it.
        waitFor(cache::isFile);

        // With no active network the app is offline; the in-memory reply is also dropped, so the
        // list can only come from the file.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UserSession.lastResult = null;
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        HomeFragment home = (HomeFragment) offline.fragments.get(0);
        assertEquals("102*", ids(home.liveAdapter).get(0));
    }
}
