/*
 * Runs the mock exam from Home under Robolectric, reusing next, answer and count from
 * ExamActivityTest. front picks an exam code and subject and opens the exam front page, and
 * mockExam starts the timed paper and checks that it runs. The tests then pause, answer, submit or
 * let time run out, and check the score rows in app_exam_ks, the wrong book and the result and
 * record screens. No per-test cleanup runs here, so several database checks compare against counts
 * read at the start of a test or against the exam's beginTime.
 */
package com.app.ktk.exam.ui;

import static com.app.ktk.exam.ui.ExamActivityTest.answer;
import static com.app.ktk.exam.ui.ExamActivityTest.count;
import static com.app.ktk.exam.ui.ExamActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.ktk.R;
import com.app.ktk.Screens;
import com.app.ktk.activity.MainActivity;
import com.app.ktk.exam.bean.ExamData;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.ktk.database.ExamDatabase;
import app.user.session.UserSession;
import ktk.server.ApiStubServer;

/** The mock exam from Home, its clock, score, record, wrong book and result screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExamMockTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The stub's own URL is published for the app before any activity is built.
        System.setProperty("ktk.api.base", ApiStubServer.start(0).baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        ApiStubServer.stop();
        // Cleared so a stopped server's URL does not reach later test classes.
        System.clearProperty("ktk.api.base");
    }

    static ExamFrontActivity front(String code, String subject) {
        // Saved before MainActivity is built so Home and the front page load this code and
        // subject; returns the front page started by the mock exam entry.
        UserSession.saveCode(code);
        UserSession.saveSubjectSelect(code, subject);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.ll_mnks).performClick();
        return next(main, ExamFrontActivity.class);
    }

    static ExamActivity mockExam(ExamFrontActivity front) {
        front.findViewById(R.id.tv_mnks).performClick();
        ExamActivity exam = next(front, ExamActivity.class);
        // A paper for code 101 and subject 1 holds 10 questions.
        assertEquals(10, exam.pageAdapter.getItemCount());
        // 45 minutes by the rule of 101 / subject 1, already running
        assertTrue(exam.titleView.tvTestTime.getText().toString().matches("4[45]:\\d\\d"));
        assertTrue(exam.answering);
        return exam;
    }

    static void tapButton(String text) {
        // Tries the single button and the two paired buttons of the latest dialog and clicks the
        // one whose text matches; if none matches, the test fails naming the text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.tv_single, R.id.tv_double_1, R.id.tv_double_2}) {
            TextView button = dialog.findViewById(id);
            if (text.equals(button.getText().toString())) {
                button.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void aMockExamIsPausedSubmittedScoredRecordedAndSeenAgain() throws Exception {
        String user = " where SQH = " + UserSession.defaultSqh + " and Code = 101 and SubjectID = 1";
        // Read before the exam because rows from earlier tests may remain.
        int wrongBook = count("select count(*) from app_exam_ctj" + user);
        int practised = count("select count(*) from app_exam_lx");
        ExamFrontActivity front = front("101", "1");
        ExamActivity exam = mockExam(front);

        exam.titleView.llTest.performClick();          // tapping the clock pauses it
        ShadowLooper.idleMainLooper();
        assertFalse(exam.answering);
        // The pause dialog hides its single button and offers a pair, one of which resumes the
        // clock.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_single).getVisibility());
        tapButton("继续考试");
        assertTrue(exam.answering);

        // six right, four wrong, every question worth 10
        for (int i = 0; i < 10; i++) {
            // No smooth scroll, so page() sees the new item at once.
            exam.viewPager.setCurrentItem(i, false);
            answer(exam, i < 6);
        }
        assertEquals("6", exam.bottomView.tvExamRight.getText().toString());
        // Submitting opens a confirm dialog rather than handing in at once.
        exam.bottomView.ivSubmit.performClick();
        ShadowLooper.idleMainLooper();
        tapButton("交卷");

        // 6 right at 10 points each gives ExamPoint 60.
        assertEquals(1, count("select count(*) from app_exam_ks" + user + " and ExamPoint = 60"));
        assertTrue(count("select count(*) from app_exam_ctj" + user) >= wrongBook + 1);
        // The four wrong answers are written to the wrong book with DT at or after beginTime.
        assertEquals(4, count("select count(*) from app_exam_ctj" + user + " and DT >= " + exam.beginTime));
        // Mock exam answers add no practice rows.
        assertEquals(practised, count("select count(*) from app_exam_lx"));
        ExamTestResultActivity result = next(exam, ExamTestResultActivity.class);
        assertEquals(60, result.score);
        assertEquals(4, result.wrongData.size());
        Screens.save(result.findViewById(android.R.id.content), "exam-mock-result");

        // closing the result closes the exam and its front page
        result.finish();
        ShadowLooper.idleMainLooper();
        // Finishing the result also finishes the exam and its front page.
        assertTrue(exam.isFinishing());
        assertTrue(front.isFinishing());

        // the record screen lists the paper, a tap shows the same result again
        ExamFrontActivity again = front("101", "1");
        again.findViewById(R.id.tv_record).performClick();
        ExamTestRecordActivity records = next(again, ExamTestRecordActivity.class);
        RecyclerView rows = records.findViewById(R.id.recycle_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.getChildAt(0).performClick();
        ExamTestResultActivity shown = next(records, ExamTestResultActivity.class);
        assertEquals(60, shown.score);
        // 10 questions at 10 points give a full score of 100; the record keeps all ten questions
        // and the four wrong.
        assertEquals(100, shown.fullScore);
        assertEquals(4, shown.wrongData.size());
        assertEquals(10, shown.examData.size());
    }

    @Test
    public void whenTheTimeRunsOutThePaperIsHandedIn() {
        // Read first so the check below counts only this paper.
        int handedIn = count("select count(*) from app_exam_ks where ExamPoint = 10");
        ExamActivity exam = mockExam(front("101", "1"));
        answer(exam, true);
        // remainSeconds = 1 plus message 0 runs one countdown tick by hand, taking the clock to
        // zero without waiting 45 minutes; one right answer scores 10.
        exam.remainSeconds = 1;
        exam.handler.sendEmptyMessage(0);           // the countdown's last tick
        ShadowLooper.idleMainLooper();
        assertTrue(exam.submitted);
        assertEquals(handedIn + 1, count("select count(*) from app_exam_ks where ExamPoint = 10"));
        Intent intent = shadowOf(exam).getNextStartedActivity();
        assertEquals(ExamTestResultActivity.class.getName(), intent.getComponent().getClassName());
        // The result intent carries all 10 questions, answered or not.
        ArrayList<ExamData> all = (ArrayList<ExamData>) intent.getSerializableExtra(ExamTestResultActivity.KEY_USER_EXAM_DATA);
        assertEquals(10, all.size());
    }

    @Test
    public void aSubjectWithoutARuleSaysSoAndStartsNothing() {
        ExamDatabase.getInstance().initDatabases();
        // Code 201 gets a subject 13 with no exam rule to find.
        ExamDatabase.getInstance().openQuestionDb("201").execSQL("insert into app_exam_subject (SubjectID,title,basic) values (13,'押运员',1)");
        ExamFrontActivity front = front("201", "13");
        // The front page stays open and reports the missing rule.
        assertFalse(front.isFinishing());
        // the message shows over the screen (or as a system toast when it is no activity)
        List<String> shown = new ArrayList<>(Screens.texts(front.getWindow().getDecorView()));
        if (ShadowToast.getLatestToast() != null) {
            shown.addAll(Screens.texts(ShadowToast.getLatestToast().getView()));
        }
        assertTrue(shown.toString(), shown.contains("未找到相关考试规则"));
        // With no rule, the mock exam entry starts nothing.
        front.findViewById(R.id.tv_mnks).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(front).getNextStartedActivity());
    }
}
