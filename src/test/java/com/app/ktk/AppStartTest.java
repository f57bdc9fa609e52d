/*
 * Walks a user's first start end to end against a local ApiStubServer, whose address reaches the
 * app through the ktk.api.base system property. Screens start only through launch, which records
 * each controller so closeScreens can destroy it after every test. The helper next reads the
 * intent the previous screen started and builds the expected screen from it, as the system would.
 * Each test chains these helpers. Screens.save writes what a user sees and returns the visible
 * texts that the assertions check. The privacy choice is read back from the yb_privacy
 * preferences.
 */
package com.app.ktk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.ktk.activity.MainActivity;
import com.app.ktk.activity.SelectExamActivity;
import com.app.ktk.activity.SelectSubjectActivity;
import com.app.ktk.activity.WelcomeActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.user.session.UserSession;
import ktk.server.ApiStubServer;

/**
 * The start a user makes, as Android would make it: the Application from the manifest, the launcher
 * with the privacy dialog, the main screen and the exam and subject choosers. Each screen is left as
 * a PNG and its texts under target/start/ (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the property points every screen in this
        // class at the stub.
        System.setProperty("ktk.api.base", ApiStubServer.start(0).baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        ApiStubServer.stop();
        // Clearing the property keeps the stub address from reaching test classes that run later
        // in the same JVM.
        System.clearProperty("ktk.api.base");
    }

    /**
     * Holds the controllers of the current test's screens in start order. JUnit makes a new
     * instance for each test, so the list starts empty every time.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Screens of a test close with it, so none of them still takes the next test's events. */
    @After
    public void closeScreens() {
        // pause, stop and destroy follow the order the lifecycle requires, and destroying is what
        // takes a screen off the EventBus.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        // Idling runs work the screen posted to the main thread during setup, such as a dialog or
        // a screen started after a post.
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    private <T extends Activity> T next(Activity from, Class<T> expected) {
        ShadowLooper.idleMainLooper();
        // Each started intent is handed out once. A null here means the previous step started
        // nothing, and the message names that screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        // Comparing the component class matches the screen the explicit intent targets.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The same intent is passed on, so the new screen sees the extras its caller put in.
        return launch(expected, intent);
    }

    private WelcomeActivity welcomeWithPrivacyDialog() throws Exception {
        WelcomeActivity welcome = launch(WelcomeActivity.class, null);
        // The privacy dialog must be the latest dialog shown during the welcome screen's setup.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertTrue(String.join("", Screens.save(privacy.findViewById(R.id.tv_content), "1-privacy")).contains("《隐私政策》"));
        return welcome;
    }

    @Test
    public void firstStartAgreeOpensMainWithThreeTabsAndTheExamPicker() throws Exception {
        WelcomeActivity welcome = welcomeWithPrivacyDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        // With false as the default, this passes only if agreeing actually stored true.
        assertTrue(welcome.getSharedPreferences("yb_privacy", 0).getBoolean("is_user_agree_privacy", false));

        MainActivity main = next(welcome, MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        Screens.save(main.findViewById(R.id.view_pager), "2-main");

        // no exam chosen yet: Home sends the user to the exam picker
        SelectExamActivity picker = next(main, SelectExamActivity.class);
        List<String> texts = Screens.save(picker.findViewById(R.id.recycle_view), "3-select-exam");
        assertTrue(texts.toString(), texts.contains("小车 C1/C2"));

        // choosing an exam: Home shows its subjects
        RecyclerView codes = picker.findViewById(R.id.recycle_view);
        // Tapping the first exam row picks it. The picker finishes and saves its code, 101 here,
        // as the current one.
        codes.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isFinishing());
        assertEquals("101", UserSession.getCurrentCode());
        ViewPager subjects = main.findViewById(R.id.vp_subject);
        // Back on the main screen, Home's subject pager now has two pages for code 101.
        assertEquals(2, subjects.getAdapter().getCount());
        assertTrue(Screens.save(subjects, "4-home").contains("小车 C1/C2"));

        // a second start goes straight to the main screen
        WelcomeActivity again = launch(WelcomeActivity.class, null);
        // The stored agreement makes the welcome screen finish at once and start the main screen,
        // with no dialog.
        assertTrue(again.isFinishing());
        next(again, MainActivity.class);
    }

    @Test
    public void disagreeShowsTheReminderWhoseButtonAgrees() throws Exception {
        WelcomeActivity welcome = welcomeWithPrivacyDialog();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.tv_disagree).performClick();
        // With true as the default, this passes only if disagreeing actually stored false.
        assertFalse(welcome.getSharedPreferences("yb_privacy", 0).getBoolean("is_user_agree_privacy", true));
        assertNotNull(welcome.commonDialog);
        assertTrue(welcome.commonDialog.isShowing());
        assertTrue(Screens.save(welcome.commonDialog.rightButtonView, "1-reminder").contains("请点击同意使用产品与服务"));
        // Disagreeing starts no screen, so the user stays on the welcome screen with the reminder.
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // The reminder's right button counts as agreeing: it closes the reminder, stores true and
        // opens the main screen.
        welcome.commonDialog.rightButtonView.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(welcome.commonDialog.isShowing());
        assertTrue(welcome.getSharedPreferences("yb_privacy", 0).getBoolean("is_user_agree_privacy", false));
        next(welcome, MainActivity.class);
    }

    @Test
    public void choosingASubjectSavesItAndHomeShowsItsPage() throws Exception {
        // An exam is chosen up front, so the main screen opens Home with its subjects instead of
        // sending the user to the exam picker.
        UserSession.saveCode("101");
        MainActivity main = launch(MainActivity.class, null);
        ViewPager subjects = main.findViewById(R.id.vp_subject);
        assertEquals(2, subjects.getAdapter().getCount());
        // the chooser opens with the subject Home shows marked: the first, then the one swiped to
        main.findViewById(R.id.iv_select_subject).performClick();
        // With nothing swiped yet, the chooser marks SubjectID 1, the first page's subject.
        assertEquals(1, next(main, SelectSubjectActivity.class).selectedSubject.SubjectID);
        // false turns off the smooth scroll, so the page changes at once.
        subjects.setCurrentItem(1, false);

        main.findViewById(R.id.iv_select_subject).performClick();
        SelectSubjectActivity chooser = next(main, SelectSubjectActivity.class);
        RecyclerView list = chooser.findViewById(R.id.recycle_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // The chooser marks the row that matches Home's current page, here the second.
        assertTrue(list.getChildAt(1).isSelected());
        View third = list.getChildAt(2);
        third.performClick();
        // Accepts either sign of the tap: the row drawn as selected, or the chooser's selection
        // now being SubjectID 5.
        assertTrue(third.isSelected() || chooser.selectedSubject.SubjectID == 5);
        Screens.save(list, "5-select-subject");
        chooser.findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();

        // Confirming stores the subject for each code as text: 5 for code 101.
        assertEquals("5", UserSession.getSubjectSelect("101"));
        // Home now has three pages and shows the third, index 2, which is the chosen subject.
        assertEquals(3, subjects.getAdapter().getCount());
        assertEquals(2, subjects.getCurrentItem());
    }
}
