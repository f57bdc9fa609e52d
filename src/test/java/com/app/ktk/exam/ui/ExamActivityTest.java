/*
 * Drives the practice screens end to end under Robolectric. Each test starts from the Home screen
 * built in the @Before method and follows the started intents with next. It answers questions
 * through answer, then checks both the on-screen right/wrong counters and the rows in the user
 * database, read through count. A stub API server runs once per class, and the app finds it
 * through the ktk.api.base system property. Because the @Before method clears the practice,
 * wrong-book and collect tables and the saved progress keys, no test's counts include rows left by
 * another.
 */
package com.app.ktk.exam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Vibrator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.ktk.R;
import com.app.ktk.Screens;
import com.app.ktk.activity.MainActivity;
import com.app.ktk.activity.ZjlxActivity;
import com.app.ktk.activity.ZxlxActivity;
import com.app.ktk.exam.bean.ExamData;
import com.app.ktk.exam.widget.ExamView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ktk.database.ExamDatabase;
import app.user.session.UserSession;
import ktk.server.ApiStubServer;

/** The practice modes opened from Home, answers counted and recorded, collect, clear. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExamActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The URL is read back from the running server rather than fixed, and it is published
        // before any activity is built so the app's requests reach the stub.
        System.setProperty("ktk.api.base", ApiStubServer.start(0).baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        ApiStubServer.stop();
        // Clearing the property keeps the URL of a stopped server from reaching other test classes
        // run in the same JVM.
        System.clearProperty("ktk.api.base");
    }

    MainActivity main;

    @Before
    public void home() {
        // the user database outlives a test here: start each from no records
        for (String table : new String[]{"app_exam_lx", "app_exam_ctj", "app_exam_collect"}) {
            // A delete with no where clause empties each table whole, for every user and subject.
            ExamDatabase.getInstance().execUserSql("delete from " + table, null);
        }
        // Saved per-question progress would otherwise make a practice reopen at a question
        // answered in an earlier test.
        ExamDatabase.getInstance().execUserSql("delete from app_kv where app_key like 'current_user_exam_progress_%'", null);
        // Code 101 and subject 1 are chosen before MainActivity is built; the SQL filters in the
        // tests use the same pair.
        UserSession.saveCode("101");
        UserSession.saveSubjectSelect("101", "1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during setup so the Home fragments are laid out before a test
        // clicks them.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Robolectric only records a startActivity and never launches the target, so this takes the
     * intent the source started most recently, checks its class and builds the target from that
     * very intent. Idling first lets navigation posted by a click fire; idling after lets the new
     * screen settle. getNextStartedActivity consumes the intent, so each call sees the next one.
     */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static void tapRow(Activity list, int position) {
        RecyclerView rows = list.findViewById(R.id.recycle_view);
        // position indexes the RecyclerView's attached children, not the adapter, so it matches a
        // row's adapter position only while the list is scrolled to the top.
        rows.getChildAt(position).performClick();
    }

    /** the ExamView of the question shown */
    static ExamView page(ExamActivity exam) {
        ShadowLooper.idleMainLooper();
        // FragmentStateAdapter tags each ViewPager2 page fragment "f" plus its item id, so the
        // current item's id locates the fragment holding the shown ExamView.
        long id = exam.pageAdapter.getItemId(exam.viewPager.getCurrentItem());
        return ((ExamFragment) exam.getSupportFragmentManager().findFragmentByTag("f" + id)).examView;
    }

    static View option(ExamView view, char letter) {
        // letter - 'A' maps A to D onto indexes 0 to 3, e.g. 'C' - 'A' = 2 picks optionCLayout;
        // any other letter throws ArrayIndexOutOfBoundsException.
        return new View[]{view.optionALayout, view.optionBLayout, view.optionCLayout, view.optionDLayout}[letter - 'A'];
    }

    /** answers the question shown, right or wrong, as a user taps it */
    static void answer(ExamActivity exam, boolean right) {
        ExamView view = page(exam);
        ExamData data = view.examData;
        // The tx values 1 to 4 are the judge, single, multiple and short-answer types used by the
        // tests below.
        switch (data.tx) {
            case 1:
                // A is tapped when right agrees with whether da is 正确. Right with da 正确 gives A,
                // wrong with da 正确 gives B, and right with any other da gives B.
                option(view, right == "正确".equals(data.da) ? 'A' : 'B').performClick();
                break;
            case 2:
                // A right pick is da's first letter. A wrong pick is A, or B when da is exactly A,
                // so a one-letter answer is never picked by mistake.
                option(view, right ? data.da.charAt(0) : (data.da.equals("A") ? 'B' : 'A')).performClick();
                break;
            case 3:
                // A right pick taps each letter of da in turn; a wrong pick is AB, or AC when da
                // is AB, so it never equals da. The OK button then submits the picks.
                String choice = right ? data.da : (data.da.equals("AB") ? "AC" : "AB");
                for (char c : choice.toCharArray()) {
                    option(view, c).performClick();
                }
                view.okButton.performClick();
                break;
            default:
                // Short answers have no options: revealing the answer is the whole answer, and the
                // right flag is ignored here.
                view.showAnswerButton.performClick();
        }
        // Lets the answer's posted handling update the counters before callers read them.
        ShadowLooper.idleMainLooper();
    }

    static int count(String sql) {
        // Reads the first column of the first row. A query with no rows would make getInt fail, so
        // callers pass count(*) queries, which return exactly one row.
        Cursor cursor = ExamDatabase.getInstance().queryUser(sql, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            // Closed in finally so a failing read does not leak the cursor.
            cursor.close();
        }
    }

    static String counts(ExamActivity exam) {
        // Joins the right and wrong counters as shown, e.g. "0/1" after one wrong answer.
        return exam.bottomView.tvExamRight.getText() + "/" + exam.bottomView.tvExamWrong.getText();
    }

    @Test
    public void eachQuestionTypeIsAnsweredCountedAndRecordedAndResumed() throws Exception {
        main.findViewById(R.id.ll_zxlx).performClick();
        ZxlxActivity types = next(main, ZxlxActivity.class);
        // judge wrong, single right, multiple wrong, short answer (seen) right
        boolean[] right = {false, true, false, true};
        List<String> seen = new ArrayList<>();
        for (int tx = 1; tx <= 4; tx++) {
            // Row tx - 1 of the types list opens type tx, and each visit builds its own
            // ExamActivity from the same ZxlxActivity.
            tapRow(types, tx - 1);
            ExamActivity exam = next(types, ExamActivity.class);
            assertEquals(tx, page(exam).examData.tx);
            // examConfig is static and holds the paper of the activity built last; every question
            // in it must be of the opened type.
            for (ExamData data : ExamActivity.examConfig.d_exam_data) {
                assertEquals(tx, data.tx);
            }
            answer(exam, right[tx - 1]);
            // Each activity starts at 0/0, so every entry records one answer of one type.
            seen.add(counts(exam));
            if (tx == 3) {
                Screens.save(exam.findViewById(android.R.id.content), "exam-multiple-wrong");
            }
        }
        // Wrong, right, wrong, right yields 0/1, 1/0, 0/1, 1/0.
        assertEquals(List.of("0/1", "1/0", "0/1", "1/0"), seen);
        String user = " where SQH = " + UserSession.defaultSqh + " and Code = 101 and SubjectID = 1";
        // One practice row per answered question, across the four types.
        assertEquals(4, count("select count(*) from app_exam_lx" + user));
        // Rows with RC = 1 and UserDa equal to BaseDa are the two right answers.
        assertEquals(2, count("select count(*) from app_exam_lx" + user + " and RC = 1 and BaseDa = UserDa"));
        assertEquals(1, count("select count(*) from app_exam_lx" + user + " and UserDa = 'W' and BaseDa = 'R'"));
        // Each of the two wrong answers enters the wrong book once.
        assertEquals(2, count("select count(*) from app_exam_ctj" + user + " and ErrCount = 1"));

        // the judge practice again: it opens at the question answered, shown with its answer
        tapRow(types, 0);
        // Progress saved on the first visit makes the judge practice reopen at its answered
        // question with the count restored.
        ExamActivity again = next(types, ExamActivity.class);
        assertTrue(page(again).answered);
        assertEquals("0/1", counts(again));
    }

    @Test
    public void studyModeOnAndOffLeavesNoHiddenPicks() {
        main.findViewById(R.id.ll_zxlx).performClick();
        ZxlxActivity types = next(main, ZxlxActivity.class);
        tapRow(types, 2);               // multiple choice
        ExamActivity exam = next(types, ExamActivity.class);
        ExamView view = page(exam);
        option(view, 'A').performClick();
        option(view, 'B').performClick();
        // Toggling study mode on and off between the picks and OK must drop picks A and B, so OK
        // finds nothing chosen: the question stays unanswered and the counters stay 0/0.
        exam.titleView.cbStudyMode.setChecked(true);
        exam.titleView.cbStudyMode.setChecked(false);
        ShadowLooper.idleMainLooper();
        view.okButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(view.answered);
        assertEquals("0/0", counts(exam));
    }

    @Test
    public void chapterPracticeVibratesCollectsClearsAndShowsTheResult() throws Exception {
        main.findViewById(R.id.ll_zjlx).performClick();
        ZjlxActivity chapters = next(main, ZjlxActivity.class);
        tapRow(chapters, 0);            // expands 道路交通安全法律、法规和规章
        ShadowLooper.idleMainLooper();
        tapRow(chapters, 1);            // 机动车驾驶证申领和使用: 5 questions
        ExamActivity exam = next(chapters, ExamActivity.class);
        // The chapter holds 5 questions and opens at baseId 10001.
        assertEquals(5, exam.pageAdapter.getItemCount());
        assertEquals(10001, page(exam).examData.baseId);
        // the settings dialog turns on vibrating on wrong answers
        exam.titleView.ivSet.performClick();
        ShadowLooper.idleMainLooper();
        // The latest dialog is the settings one; clicking the switch row sets the static c_vibrate
        // flag at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.sv_wrong_vibrate).performClick();
        assertTrue(ExamActivity.examConfig.c_vibrate);
        // Dismissed so the later getLatestDialog finds the clear-record dialog instead.
        ShadowDialog.getLatestDialog().dismiss();

        answer(exam, false);
        assertEquals("0/1", counts(exam));
        Vibrator vibrator = (Vibrator) exam.getSystemService(Context.VIBRATOR_SERVICE);
        // With c_vibrate on, a wrong answer vibrates for 300 ms.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());

        exam.bottomView.ckCollect.setPressed(true);
        exam.bottomView.ckCollect.performClick();
        ShadowLooper.idleMainLooper();
        // SortID 1011 is the value this chapter's practice rows carry, as the delete check below
        // also uses.
        assertEquals(1, count("select count(*) from app_exam_collect where BaseID = 10001 and SortID = 1011"));

        exam.bottomView.ivClearRecord.performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the clear dialog deletes the chapter's practice rows and resets both the
        // counters and the page's answered state.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_right_btn_container).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, count("select count(*) from app_exam_lx where SortID = 1011"));
        assertEquals("0/0", counts(exam));
        assertFalse(page(exam).answered);

        answer(exam, true);
        // Moving on after a right answer is delayed, so 400 ms of main-looper time lets the move
        // to item 1 run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, exam.viewPager.getCurrentItem());   // right answers go on by themselves
        // Items 1 and 2 are answered wrong and items 3 and 4 right, so with item 0 the chapter has
        // three right of five.
        answer(exam, false);
        exam.viewPager.setCurrentItem(2, false);
        answer(exam, false);
        for (int i = 3; i < 5; i++) {
            exam.viewPager.setCurrentItem(i, false);
            answer(exam, true);
        }

        // Back from a practice with answers opens the exercise result and finishes the exam;
        // tv_count shows the 5 answered.
        exam.findViewById(R.id.iv_back).performClick();
        ShadowLooper.idleMainLooper();
        ExamExerciseResultActivity result = next(exam, ExamExerciseResultActivity.class);
        assertEquals("5", ((android.widget.TextView) result.findViewById(R.id.tv_count)).getText().toString());
        assertTrue(exam.isFinishing());

        // 3 right of the chapter's 5 shows 60% (float error once made it 61%)
        main.findViewById(R.id.ll_zjlx).performClick();
        ZjlxActivity again = next(main, ZjlxActivity.class);
        tapRow(again, 0);
        ShadowLooper.idleMainLooper();
        RecyclerView rows = again.findViewById(R.id.recycle_view);
        // The second visible row is the chapter just practised under the expanded group; 3 of 5 is
        // 60%.
        assertTrue(Screens.texts(rows.getChildAt(1)).contains("60%"));
    }

    @Test
    public void homeOpensDailyAndContinuedPracticeWithTheSubjectsQuestions() {
        main.findViewById(R.id.ll_mryl).performClick();
        ExamActivity daily = next(main, ExamActivity.class);
        // Daily practice holds DAILY_COUNT questions, all drawn from baseIds 10001 to 10016 of
        // this subject.
        assertEquals(ExamActivity.DAILY_COUNT, daily.pageAdapter.getItemCount());
        for (ExamData data : ExamActivity.examConfig.d_exam_data) {
            assertTrue(String.valueOf(data.baseId), data.baseId >= 10001 && data.baseId <= 10016);
        }

        main.findViewById(R.id.tv_begin_exercise).performClick();
        ExamActivity sequence = next(main, ExamActivity.class);
        // Continued practice from Home opens the subject's 16 questions under the 顺序练习 title.
        assertEquals(16, sequence.pageAdapter.getItemCount());
        assertEquals("顺序练习", sequence.titleView.tvExamTitle.getText().toString());
    }
}
