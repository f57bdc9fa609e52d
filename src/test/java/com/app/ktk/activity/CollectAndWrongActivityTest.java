/*
 * Seeds the user database with favourites and wrong answers for exam 101, subject 1. It then opens
 * both lists from the main screen and checks their per-chapter counts and where each row leads.
 * open and tapRow read the next intent a screen started. openExam builds ExamActivity from that
 * intent and reads the static ExamActivity.examConfig it fills. This lets the checks see the exam
 * type and the question BaseIDs that the row passed on.
 */
package com.app.ktk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.app.ktk.R;
import com.app.ktk.Screens;
import com.app.ktk.exam.bean.ExamData;
import com.app.ktk.exam.bean.ExamType;
import com.app.ktk.exam.ui.ExamActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.ktk.database.ExamDatabase;
import app.user.session.UserSession;
import ktk.server.ApiStubServer;

/** Home's favourites and wrong-book lists count per chapter and open the exam screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectAndWrongActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 picks a free port, and the app reads the stub's base address from ktk.api.base.
        System.setProperty("ktk.api.base", ApiStubServer.start(0).baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        ApiStubServer.stop();
        System.clearProperty("ktk.api.base");
    }

    private static CollectAndWrongActivity open(MainActivity main, int entry) {
        main.findViewById(entry).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CollectAndWrongActivity.class.getName(), intent.getComponent().getClassName());
        // The list screen is built from the very intent Home sent, so its extras come through as
        // Home set them.
        return Robolectric.buildActivity(CollectAndWrongActivity.class, intent).setup().get();
    }

    private static Intent tapRow(Activity list, int position) {
        RecyclerView rows = list.findViewById(R.id.recycle_view);
        rows.getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
        // Returns null when the tap started nothing, which is what an empty chapter does.
        return shadowOf(list).getNextStartedActivity();
    }

    /** Starts the exam screen the row asked for; returns the BaseIDs it shows. */
    private static List<Integer> openExam(Intent intent, ExamType type) {
        assertEquals(ExamActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(ExamActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        // examConfig is static, so it holds whatever the latest ExamActivity set up.
        assertEquals(type, ExamActivity.examConfig.c_exam_type);
        List<Integer> ids = new ArrayList<>();
        for (ExamData data : ExamActivity.examConfig.d_exam_data) ids.add(data.baseId);
        return ids;
    }

    @Test
    public void listsCountCollectedAndMissedQuestionsPerChapterAndOpenThem() throws Exception {
        UserSession.saveCode("101");
        UserSession.saveSubjectSelect("101", "1");
        // The rows go in before the main screen is created, so the lists find them when they open.
        ExamDatabase db = ExamDatabase.getInstance();
        // two favourites in chapters 1011 and 1012, two wrong answers in chapter 1011
        for (int[] q : new int[][]{{1011, 10001}, {1012, 10007}}) {
            // The values are SQH, code, subject, chapter SortID, question BaseID and a timestamp,
            // with SQH taken as the session's default.
            db.execUserSql("insert into app_exam_collect (SQH,Code,SubjectID,SortID,BaseID,DT) values(?,?,?,?,?,?)",
                    new Object[]{UserSession.defaultSqh, "101", 1, q[0], q[1], System.currentTimeMillis()});
        }
        for (int baseId : new int[]{10001, 10005}) {
            // ErrCount 1 and RightCount 0 record each question as answered wrong once.
            db.execUserSql("insert into app_exam_ctj (SQH,Code,SubjectID,SortID,BaseID,DT,ErrCount,RightCount) values(?,?,?,?,?,?,?,?)",
                    new Object[]{UserSession.defaultSqh, "101", 1, 1011, baseId, System.currentTimeMillis(), 1, 0});
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        CollectAndWrongActivity favourites = open(main, R.id.ll_collect);
        List<String> texts = Screens.save(favourites.findViewById(android.R.id.content), "collect-favourites");
        // The texts come in order: the title, then for each chapter its number, its name and its
        // count. Chapters with nothing still appear with 0题.
        assertEquals(List.of("我的收藏", "1", "机动车驾驶证申领和使用", "1题", "2", "道路通行规定", "1题",
                "3", "道路交通信号", "0题", "4", "安全行车、文明驾驶基础知识", "0题"), texts);
        // Row 1 is chapter 1012, whose only favourite is 10007, opened as a favourites exam (SCJ).
        assertEquals(List.of(10007), openExam(tapRow(favourites, 1), ExamType.SCJ));
        // a chapter without favourites says so and opens nothing
        assertNull(tapRow(favourites, 2));
        assertTrue(Screens.texts(ShadowToast.getLatestToast().getView()).contains("当前无收藏"));

        CollectAndWrongActivity wrong = open(main, R.id.ll_wrong);
        texts = Screens.save(wrong.findViewById(android.R.id.content), "collect-wrong");
        // Only the first seven texts are checked: the title and two chapters, where chapter 1011
        // holds both wrong answers.
        assertEquals(List.of("我的错题", "1", "机动车驾驶证申领和使用", "2题", "2", "道路通行规定", "0题"), texts.subList(0, 7));
        List<Integer> missed = openExam(tapRow(wrong, 0), ExamType.CTJ);
        assertEquals(2, missed.size());
        // containsAll is used rather than equality because this test does not fix the order of the
        // two questions.
        assertTrue(missed.containsAll(List.of(10001, 10005)));
        assertNull(tapRow(wrong, 1));
        assertTrue(Screens.texts(ShadowToast.getLatestToast().getView()).contains("当前无错题"));
    }
}
