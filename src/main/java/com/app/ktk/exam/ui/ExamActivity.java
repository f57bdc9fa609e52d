/*
 * Runs one practice or mock-exam session from a serialized ExamConfig. Static starters build the
 * config and open the screen. onCreate loads the mode's questions into config.d_exam_data, builds
 * one answer-sheet cell per question in config.d_exam_chapter_info at the same index, and pages
 * through them. Answers, navigation and title actions arrive as EventBus messages, and each
 * handler acts only while this screen's config is the shared static examConfig. In the mock exam a
 * Timer-driven clock counts down, pause and submit dialogs stop it, and submitExam scores the
 * paper, writes app_exam_ks and opens the result screen.
 */
package com.app.ktk.exam.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.exam.dialog.ExamStateDialog;
import app.exam.dialog.SettingsDialog;
import app.exam.listener.ExamActionPopupDismissListener;
import app.exam.listener.ExamCountdownTask;
import app.exam.listener.ExamGridScrollOffsetHelper;
import app.exam.listener.ExamMessageHandlerCallback;
import app.exam.listener.ExamPageChangeListener;
import app.exam.listener.ExamPanelCollapseClickListener;
import app.exam.listener.SlidingPanelStateListener;
import app.exam.model.AnswerSheetFoldEvent;
import app.exam.model.BoolHolder;
import app.exam.model.CollectionTitleActionEvent;
import app.exam.model.ExamDataEntry;
import app.exam.model.ExamRecordResetEvent;
import app.exam.model.FlagHolder;
import app.exam.model.IndexHolder;
import app.exam.model.PauseEvent;
import app.exam.model.TitleActionEvent;
import app.exam.model.TitleClickEvent;
import app.exam.sheet.GridAdapter;
import app.exam.sheet.SectionAdapter;
import app.html.ToastHelper;
import app.ktk.core.event.ExamCancelEvent;
import app.ktk.core.event.ExamResultCloseEvent;
import app.ktk.core.event.ExamSubmitEvent;
import app.ktk.core.event.FinishEvent;
import app.ktk.database.ExamDatabase;
import app.tip.TipView;
import app.user.session.UserSession;
import app.util.AppUtils;

import com.app.ktk.R;
import com.app.ktk.base.BaseActivity;
import com.app.ktk.exam.adapter.ExamPageAdapter;
import com.app.ktk.exam.bean.ExamChapterInfo;
import com.app.ktk.exam.bean.ExamConfig;
import com.app.ktk.exam.bean.ExamData;
import com.app.ktk.exam.bean.ExamRuleBean;
import com.app.ktk.exam.bean.ExamStateBean;
import com.app.ktk.exam.bean.ExamType;
import com.app.ktk.exam.widget.ExamBottomView;
import com.app.ktk.exam.widget.ExamTitleView;
import com.app.ktk.exam.widget.slidinguppanel.SlidingUpPanelLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.popup.PopupView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

/**
 * The exam / practice screen every practice mode runs through: loads the questions of the mode,
 * pages through them one ExamFragment each, keeps the counts and the answer sheet, and in the
 * mock exam (MNKS) runs the clock and scores the paper.
 */
public class ExamActivity extends BaseActivity {

    /** questions in one daily practice */
    public static final int DAILY_COUNT = 10;

    /** Config of the screen in front; the widgets and fragments read it. */
    public static ExamConfig examConfig;

    /** this screen's own config; examConfig points at it while this screen is in front */
    public ExamConfig config;

    /**
     * Shows one page per entry of config.d_exam_data; the pager's current item is the index that
     * current(), removeCurrent and the answer-sheet list all share.
     */
    public ViewPager2 viewPager;
    /**
     * Replaced, not updated, whenever the list changes (rebuildPages), so every page is built
     * again from the current ExamData objects.
     */
    public ExamPageAdapter pageAdapter;
    public ExamTitleView titleView;
    public ExamBottomView bottomView;
    /**
     * Holds the answer sheet; collapsed it is 55 dp high, expanded it covers the pages behind
     * maskView.
     */
    public SlidingUpPanelLayout slidingPanel;
    /**
     * Visible whenever the panel is not collapsed; a tap on it collapses the panel through
     * ExamPanelCollapseClickListener.
     */
    public View maskView;
    public TipView.Builder tipView;
    /**
     * Runs on the main looper, so work posted here (the auto-next step, the clock ticks) touches
     * views on the UI thread; onDestroy drops anything still pending.
     */
    public Handler handler;
    /**
     * Kept in a field because goTo calls its onPageSelected directly when the pager reports no
     * change.
     */
    public ExamPageChangeListener pageChangeListener;
    /** true while the exam clock runs */
    public volatile boolean answering;
    /** set while the pager settles, see ExamPageChangeListener */
    public boolean pageSettling;

    /**
     * Created only for the mock exam; cancelled on submit, on quit and in onDestroy.
     */
    public Timer timer;
    /** seconds left in the mock exam */
    public int remainSeconds;
    /**
     * Wall-clock start in milliseconds; the source of use_time for both result screens and of
     * BeginDT in app_exam_ks.
     */
    public long beginTime;
    /**
     * Once true, answers from ExamDataEntry are ignored, back does nothing in the mock exam, the
     * clock stops and submitExam returns at once, so a paper is stored only once.
     */
    public boolean submitted;
    /** questions answered in this run, in answer order */
    public ArrayList<ExamData> answeredList = new ArrayList<>();
    /**
     * At most one state dialog is kept; showStateDialog dismisses the old one before it shows a
     * new one.
     */
    public ExamStateDialog stateDialog;
    /**
     * Built anew each time the favourites or wrong-book title action is used.
     */
    public PopupView actionPopup;
    /**
     * Plays the wrong-answer sound; released in onDestroy.
     */
    public SoundPool soundPool;
    /**
     * Id returned by SoundPool.load, used by play when an answer is wrong.
     */
    public int soundId;

    /**
     * Opens ordered practice of the whole subject (SXLX) under the mode's own name.
     */
    public static void startSubjectExam(Activity activity) {
        open(activity, newConfig(ExamType.SXLX, ExamType.SXLX.name));
    }

    /**
     * Opens the daily set (MRYL); loadQuestions picks its DAILY_COUNT questions.
     */
    public static void startDailyPractice(Activity activity) {
        open(activity, newConfig(ExamType.MRYL, ExamType.MRYL.name));
    }

    /** 专项练习: the questions of one type (tx). */
    public static void startSection(Activity activity, int tx, String title) {
        // loadQuestions filters app_exam_base by tx = d_exam_sid and keeps progress under
        // "ZXLX_<tx>".
        ExamConfig config = newConfig(ExamType.ZXLX, title);
        config.d_exam_sid = tx;
        open(activity, config);
    }

    /** 专项练习 "全部试题": every question of the subject in order. */
    public static void startSequence(Activity activity, String title) {
        open(activity, newConfig(ExamType.SXLX, title));
    }

    /** 章节练习: the questions of one chapter. */
    public static void startBySort(Activity activity, int sortId, String title) {
        // A positive d_exam_zid limits the questions to that one chapter's SortID.
        ExamConfig config = newConfig(ExamType.ZJLX, title);
        config.d_exam_zid = sortId;
        open(activity, config);
    }

    /** 章节练习 "全部试题": every chapter of the subject. */
    public static void start(Activity activity, String title) {
        ExamConfig config = newConfig(ExamType.ZJLX, title);
        // A d_exam_zid of -1 is not positive, so loadQuestions takes every chapter, and progress
        // is saved under "ZJLX_-1".
        config.d_exam_zid = -1;
        open(activity, config);
    }

    /** Favourites of a chapter (its own and its child chapters'); sortId &lt;= 0 means all. */
    public static void startFavorites(Activity activity, int sortId) {
        // The title passed is the mode's own name; the chapter limit is applied in
        // loadUserQuestions.
        ExamConfig config = newConfig(ExamType.SCJ, ExamType.SCJ.name);
        config.d_exam_zid = sortId;
        open(activity, config);
    }

    /** Wrong book of a chapter (its own and its child chapters'); sortId &lt;= 0 means all. */
    public static void startWrongBook(Activity activity, int sortId) {
        ExamConfig config = newConfig(ExamType.CTJ, ExamType.CTJ.name);
        config.d_exam_zid = sortId;
        open(activity, config);
    }

    /**
     * Review modes take their questions from the list given here and never query app_exam_base.
     */
    public static void startWrongReview(Activity activity, List<ExamData> list) {
        open(activity, reviewConfig(ExamType.CTHG, ExamType.CTHG.name, list));
    }

    /**
     * The same REVIEW mode as startReview, only with its own title text.
     */
    public static void startPaperReview(Activity activity, List<ExamData> list) {
        open(activity, reviewConfig(ExamType.REVIEW, "试卷回顾", list));
    }

    public static void startReview(Activity activity, List<ExamData> list) {
        open(activity, reviewConfig(ExamType.REVIEW, ExamType.REVIEW.name, list));
    }

    /**
     * onCreate looks up the exam rule for this code and subject and closes the screen again when
     * none is found.
     */
    public static void startMockExam(Activity activity) {
        open(activity, newConfig(ExamType.MNKS, ExamType.MNKS.name));
    }

    /**
     * Every other config value keeps the ExamConfig default.
     */
    public static ExamConfig newConfig(ExamType type, String title) {
        ExamConfig config = new ExamConfig();
        config.c_exam_type = type;
        config.c_exam_title = title;
        return config;
    }

    /**
     * A null list leaves d_exam_data empty, so onCreate shows "暂无试题" and closes the screen.
     */
    public static ExamConfig reviewConfig(ExamType type, String title, List<ExamData> list) {
        ExamConfig config = newConfig(type, title);
        if (list != null) {
            config.d_exam_data.addAll(list);
        }
        return config;
    }

    /**
     * Does nothing without an activity; otherwise the config travels as a Serializable extra under
     * EXTRA_EXAM_CONFIG.
     */
    public static void open(Activity activity, ExamConfig config) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ExamActivity.class);
        intent.putExtra(ExamConfig.EXTRA_EXAM_CONFIG, config);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        // A missing extra becomes an empty config, which has no code or subject and so is closed a
        // few steps further on.
        config = (ExamConfig) getIntent().getSerializableExtra(ExamConfig.EXTRA_EXAM_CONFIG);
        if (config == null) {
            config = new ExamConfig();
        }
        // Makes this screen's config the shared one; every event handler below compares against
        // it, so only the screen in front reacts.
        examConfig = config;
        handler = new Handler(Looper.getMainLooper(), new ExamMessageHandlerCallback(this));

        titleView = findViewById(R.id.title_view);
        bottomView = findViewById(R.id.bottom_view);
        slidingPanel = findViewById(R.id.sliding_layout);
        viewPager = findViewById(R.id.view_pager);
        maskView = findViewById(R.id.v_mask);
        FrameLayout content = findViewById(R.id.fl_content);
        // Hosted in fl_content.
        tipView = new TipView.Builder(this);
        tipView.parent = content;

        // Every query below needs both the exam code and the subject, so without them the screen
        // closes before any view is set up.
        if (config.c_exam_code == null || config.c_exam_subject == null) {
            finish();
            return;
        }
        if (config.c_exam_type == ExamType.MNKS) {
            // Must run before loadQuestions, which reads the rule's SQL, time and full score in
            // the MNKS case.
            config.d_exam_rule = ExamDatabase.getInstance().findExamRule(config.c_exam_code.code, String.valueOf(config.c_exam_subject.SubjectID));
            if (config.d_exam_rule == null || config.d_exam_rule.getRule() == null) {
                new ToastHelper(this).showToast("未找到相关考试规则", 1500L);
                finish();
                return;
            }
        }
        // Has to come before buildChapterInfo, which builds one cell per loaded question.
        loadQuestions();
        if (config.d_exam_data.isEmpty()) {
            new ToastHelper(this).showToast("暂无试题", 1500L);
            finish();
            return;
        }
        // Sets the right and wrong counts (through recount) that initBottom shows.
        buildChapterInfo();

        initTitle();
        initBottom();
        pageAdapter = new ExamPageAdapter(this, config.d_exam_data);
        viewPager.setAdapter(pageAdapter);
        // Registered before goTo, because goTo may call this listener by hand.
        pageChangeListener = new ExamPageChangeListener(this);
        viewPager.registerOnPageChangeCallback(pageChangeListener);
        // Opens at the question last saved for this mode, or at the first one.
        goTo(savedIndex());

        // One stream is enough because the sound is short and plays only on a wrong answer.
        soundPool = new SoundPool.Builder().setMaxStreams(1).build();
        soundId = soundPool.load(this, R.raw.yb_scan_succuss, 1);
        beginTime = System.currentTimeMillis();
        // Only the mock exam has a clock; practice modes only measure time through beginTime.
        if (config.c_exam_type == ExamType.MNKS) {
            startClock();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (config != null) {
            // Back from another exam screen opened over this one, the shared config points at this
            // screen again, so its event handlers work once more.
            examConfig = config;
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared first, so a tick already queued does no more countdown work.
        answering = false;
        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            // Drops pending work such as the 300 ms auto-next step, so nothing runs after the
            // screen is gone.
            handler.removeCallbacksAndMessages(null);
        }
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    // ---------------------------------------------------------------- questions

    public String progressKey(String part) {
        // Key per user (defaultSqh), exam code, subject and mode part, e.g. part "ZXLX_3" for type
        // 3; ordered and chapter practice of the same subject therefore keep separate places.
        return "current_user_exam_progress_" + UserSession.defaultSqh + "_" + config.c_exam_code.code + "_"
                + config.c_exam_subject.SubjectID + "_" + part;
    }

    public final void loadQuestions() {
        ExamDatabase database = ExamDatabase.getInstance();
        // {subjectId} is left in the SQL text as it is given to getExamData together with the
        // subject.
        String base = "select BaseID,SortID,da,tx,fen from app_exam_base where CategoryID = {subjectId}";
        ArrayList<ExamData> list = new ArrayList<>();
        switch (config.c_exam_type) {
            case SXLX:
                list = database.getExamData(config.c_exam_code, config.c_exam_subject, base + " order by SortID asc,BaseID asc");
                config.d_exam_progress_key = progressKey("SXLX");
                break;
            case MRYL: {
                // the same set all day: the subject's questions shuffled with the date as seed
                String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
                ArrayList<ExamData> all = database.getExamData(config.c_exam_code, config.c_exam_subject, base + " order by BaseID asc");
                Collections.shuffle(all, new Random(Long.parseLong(day)));
                // Takes the first DAILY_COUNT of the shuffle, or all of them when the subject has
                // fewer, e.g. 6 questions give a set of 6.
                list.addAll(all.subList(0, Math.min(DAILY_COUNT, all.size())));
                // The day is part of the key, so each day's set keeps its own place.
                config.d_exam_progress_key = progressKey("MRYL_" + day);
                break;
            }
            case ZXLX:
                list = database.getExamData(config.c_exam_code, config.c_exam_subject, base + " and tx = " + config.d_exam_sid + " order by SortID asc,BaseID asc");
                config.d_exam_progress_key = progressKey("ZXLX_" + config.d_exam_sid);
                break;
            case ZJLX:
                // Zero or negative means no chapter filter and every chapter in SortID order.
                if (config.d_exam_zid > 0) {
                    list = database.getExamData(config.c_exam_code, config.c_exam_subject, base + " and SortID = " + config.d_exam_zid + " order by BaseID asc");
                } else {
                    list = database.getExamData(config.c_exam_code, config.c_exam_subject, base + " order by SortID asc,BaseID asc");
                }
                config.d_exam_progress_key = progressKey("ZJLX_" + config.d_exam_zid);
                break;
            case SCJ:
                // Favourites and wrong book are per-user lists; their order comes from the user
                // table, not from SortID.
                list = loadUserQuestions("app_exam_collect", base);
                config.d_exam_progress_key = progressKey("SCJ_" + config.d_exam_zid);
                break;
            case CTJ:
                list = loadUserQuestions("app_exam_ctj", base);
                config.d_exam_progress_key = progressKey("CTJ_" + config.d_exam_zid);
                break;
            case MNKS: {
                ExamRuleBean.RuleBean rule = config.d_exam_rule.getRule();
                // The rule's own SQL picks the paper; time, question number and full score are all
                // taken from the rule and the list it returned.
                list = database.getExamData(config.c_exam_code, config.c_exam_subject, config.d_exam_rule.getSql());
                config.d_exam_test_time = rule.getTime();
                config.d_exam_question_num = list.size();
                config.d_exam_full_fen = BigDecimal.valueOf(rule.getFull());
                break;
            }
            default:
                // CTHG / REVIEW: the list came with the config
                list = new ArrayList<>(config.d_exam_data);
                break;
        }
        config.d_exam_data.clear();
        config.d_exam_data.addAll(list);
        // Only practice modes bring back earlier answers; the user lists, reviews and the mock
        // exam start with no answers shown.
        if (config.c_exam_type == ExamType.SXLX || config.c_exam_type == ExamType.MRYL
                || config.c_exam_type == ExamType.ZXLX || config.c_exam_type == ExamType.ZJLX) {
            loadPreviousAnswers();
        }
    }

    /**
     * The questions listed in a user table (favourites or wrong book) of this code and subject,
     * limited to the chapter and its child chapters when one is given; newest first.
     */
    public final ArrayList<ExamData> loadUserQuestions(String table, String base) {
        ExamDatabase database = ExamDatabase.getInstance();
        List<String> sortIds = new ArrayList<>();
        // With a chapter given, the filter holds that chapter and its direct child chapters
        // (ParentID equal to it); deeper levels are not added.
        if (config.d_exam_zid > 0) {
            sortIds.add(String.valueOf(config.d_exam_zid));
            Cursor sorts = database.queryQuestion(config.c_exam_code.code, "select SortID from app_exam_sort where ParentID = ?",
                    new String[]{String.valueOf(config.d_exam_zid)});
            if (sorts != null) {
                try {
                    while (sorts.moveToNext()) {
                        sortIds.add(String.valueOf(sorts.getInt(0)));
                    }
                } finally {
                    sorts.close();
                }
            }
        }
        List<Integer> baseIds = new ArrayList<>();
        // Rows come newest first (DT desc), and that order is kept in baseIds.
        Cursor cursor = database.queryUser("select BaseID,SortID from " + table + " where SQH = ? and Code = ? and SubjectID = ? order by DT desc",
                new String[]{UserSession.defaultSqh, config.c_exam_code.code, String.valueOf(config.c_exam_subject.SubjectID)});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // An empty filter (no chapter given) keeps every row; otherwise the row's
                    // SortID must be one of the collected ids, compared as strings.
                    if (sortIds.isEmpty() || sortIds.contains(String.valueOf(cursor.getInt(1)))) {
                        baseIds.add(cursor.getInt(0));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        ArrayList<ExamData> list = new ArrayList<>();
        // Nothing listed means no second query; the empty list makes onCreate close the screen.
        if (baseIds.isEmpty()) {
            return list;
        }
        // The "in" query returns rows in no guaranteed order, so they are looked up by BaseID
        // below to restore the DT order.
        ArrayList<ExamData> rows = database.getExamData(config.c_exam_code, config.c_exam_subject,
                base + " and BaseID in (" + TextUtils.join(",", baseIds) + ")");
        Map<Integer, ExamData> byId = new HashMap<>();
        for (ExamData row : rows) {
            byId.put(row.baseId, row);
        }
        for (Integer baseId : baseIds) {
            // Ids listed in the user table whose question is no longer in app_exam_base for this
            // subject are dropped.
            if (byId.containsKey(baseId)) {
                list.add(byId.get(baseId));
            }
        }
        return list;
    }

    /** Answers already given in practice (app_exam_lx) are shown again until the records are cleared. */
    public final void loadPreviousAnswers() {
        Map<Integer, String> answers = new HashMap<>();
        // Every earlier practice answer of this user, code and subject, across all chapters and
        // types.
        Cursor cursor = ExamDatabase.getInstance().queryUser("select BaseID,UserDa from app_exam_lx where SQH = ? and Code = ? and SubjectID = ?",
                new String[]{UserSession.defaultSqh, config.c_exam_code.code, String.valueOf(config.c_exam_subject.SubjectID)});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    answers.put(cursor.getInt(0), cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
        }
        for (ExamData data : config.d_exam_data) {
            String userDa = answers.get(data.baseId);
            // Questions with no stored answer keep their fields as loaded.
            if (!TextUtils.isEmpty(userDa)) {
                // judge answers are stored as R / W
                if ("R".equals(userDa)) {
                    userDa = "正确";
                } else if ("W".equals(userDa)) {
                    userDa = "错误";
                }
                data.userDa = userDa;
                // Both fields are set, so statusOf (which reads tempUserDa) and answeredCount
                // (which reads userDa) both treat the question as answered.
                data.tempUserDa = userDa;
            }
        }
    }

    /** One answer-sheet cell per question, grouped by chapter. */
    public final void buildChapterInfo() {
        Map<Integer, String> titles = new HashMap<>();
        // Chapter titles for the answer-sheet headers; a question whose SortID has no title gets
        // an empty name.
        Cursor cursor = ExamDatabase.getInstance().queryQuestion(config.c_exam_code.code, "select SortID,title from app_exam_sort", null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    titles.put(cursor.getInt(0), cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
        }
        config.d_exam_chapter_info.clear();
        // A new header starts each time the SortID differs from the question before, e.g. SortIDs
        // 5,5,7,5 give headers 1,1,2,3, so one chapter can get more than one header when its
        // questions are not adjacent.
        int headerId = 0;
        int lastSort = Integer.MIN_VALUE;
        Map<Integer, Integer> counts = new HashMap<>();
        for (ExamData data : config.d_exam_data) {
            if (data.sortId != lastSort) {
                headerId++;
                lastSort = data.sortId;
            }
            // Added in the same order as d_exam_data, so cell i always belongs to question i;
            // answer handling and removal depend on this.
            ExamChapterInfo info = new ExamChapterInfo();
            info.baseId = data.baseId;
            info.chapterName = titles.containsKey(data.sortId) ? titles.get(data.sortId) : "";
            info.headerId = headerId;
            info.status = statusOf(data);
            // Counts questions per header; with the example above the counts are 2,1,1.
            counts.put(headerId, counts.containsKey(headerId) ? counts.get(headerId) + 1 : 1);
            config.d_exam_chapter_info.add(info);
        }
        for (ExamChapterInfo info : config.d_exam_chapter_info) {
            // Every header id was counted in the loop above, so each lookup finds a value.
            info.count = counts.get(info.headerId);
        }
        recount();
    }

    /** 0 unanswered, 1 right, -1 wrong (the answer sheet's colours). */
    public static int statusOf(ExamData data) {
        if (TextUtils.isEmpty(data.tempUserDa)) {
            return 0;
        }
        // The answer must equal da exactly as text, e.g. da "AB" and answer "BA" count as wrong.
        return TextUtils.equals(data.da, data.tempUserDa) ? 1 : -1;
    }

    /**
     * Counts from the cells' status, not from the questions, so the bar shows whatever status the
     * cells hold.
     */
    public final void recount() {
        int right = 0;
        int wrong = 0;
        for (ExamChapterInfo info : config.d_exam_chapter_info) {
            if (info.status == 1) {
                right++;
            } else if (info.status == -1) {
                wrong++;
            }
        }
        config.d_exam_right_count = right;
        config.d_exam_wrong_count = wrong;
    }

    /**
     * Linear search by BaseID; -1 when the question is not in this list.
     */
    public final int indexOf(int baseId) {
        for (int i = 0; i < config.d_exam_data.size(); i++) {
            if (config.d_exam_data.get(i).baseId == baseId) {
                return i;
            }
        }
        return -1;
    }

    public final ExamData current() {
        int index = viewPager.getCurrentItem();
        // Null when the pager points outside the list, such as while it is empty.
        return index >= 0 && index < config.d_exam_data.size() ? config.d_exam_data.get(index) : null;
    }

    /** index of the question last shown in this mode, 0 when none was saved */
    public final int savedIndex() {
        if (TextUtils.isEmpty(config.d_exam_progress_key)) {
            return 0;
        }
        // The stored value is read as a BaseID, not as a page index, so it still finds its
        // question when the list order changes.
        Object baseId = null;
        try {
            baseId = ExamDatabase.getInstance().getObject(config.d_exam_progress_key, new Date(), Integer.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A saved question that is no longer in the list gives -1 from indexOf and falls back to
        // the first page; a failed read also gives 0.
        return baseId instanceof Integer ? Math.max(0, indexOf((Integer) baseId)) : 0;
    }

    public final void goTo(int index) {
        int before = viewPager.getCurrentItem();
        // No animation, so the pager jumps straight to the page.
        viewPager.setCurrentItem(index, false);
        if (before == index) {
            // no page change is reported for the page already shown
            pageChangeListener.onPageSelected(index);
        }
    }

    // ---------------------------------------------------------------- views

    public final void initTitle() {
        titleView.tvExamTitle.setText(config.c_exam_title);
        if (config.c_exam_type == ExamType.MNKS) {
            // The mock exam shows its test part of the title in place of the practice part.
            titleView.flExercise.setVisibility(View.GONE);
            titleView.llTest.setVisibility(View.VISIBLE);
        } else if (config.c_exam_type == ExamType.REVIEW || config.c_exam_type == ExamType.CTHG) {
            titleView.cbStudyMode.setVisibility(View.GONE);
        }
        // The mode switch is hidden in review modes but its checked state still follows the
        // config.
        titleView.cbStudyMode.setChecked(config.c_study_mode);
    }

    public final void initBottom() {
        // Grouped sections are used only when the last cell's header id is above 1; header ids
        // only grow, so this means more than one header. The mock exam and the daily set always
        // use the plain grid.
        boolean sections = config.d_exam_chapter_info.size() > 0
                && config.d_exam_chapter_info.get(config.d_exam_chapter_info.size() - 1).headerId > 1
                && config.c_exam_type != ExamType.MNKS && config.c_exam_type != ExamType.MRYL;
        // Both adapters read bottomView.chapterInfoList, which setExamChapterInfoList fills right
        // after.
        bottomView.adapter = sections ? new SectionAdapter(this, bottomView.chapterInfoList) : new GridAdapter(this, bottomView.chapterInfoList);
        bottomView.gridView.setAdapter(bottomView.adapter);
        bottomView.setExamChapterInfoList(config.d_exam_chapter_info);
        bottomView.headerSituation.setVisibility(View.GONE);
        if (config.c_exam_type != ExamType.MNKS) {
            // Only the mock exam has a submit button.
            bottomView.ivSubmit.setVisibility(View.GONE);
        }
        if (config.c_exam_type == ExamType.MNKS || config.c_exam_type == ExamType.REVIEW || config.c_exam_type == ExamType.CTHG) {
            // Clearing records is offered only in practice modes, where earlier answers are
            // loaded.
            bottomView.ivClearRecord.setVisibility(View.GONE);
        }
        bottomView.updateCounts(config.d_exam_right_count, config.d_exam_wrong_count);
        bottomView.tvExamCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count text toggles the sheet between open and closed.
                slidingPanel.setPanelState(slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                        ? SlidingUpPanelLayout.PanelState.COLLAPSED : SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });

        // collapsed, the panel shows the progress line and the operation bar
        slidingPanel.setPanelHeight(AppUtils.dipToPx(this, 55));
        slidingPanel.addPanelSlideListener(new SlidingPanelStateListener(this));
        slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                maskView.setVisibility(newState == SlidingUpPanelLayout.PanelState.COLLAPSED ? View.GONE : View.VISIBLE);
            }
        });
        // Lets the grid scroll inside the panel; the helper tells the panel how far the grid has
        // scrolled.
        slidingPanel.setScrollableView(bottomView.gridView);
        slidingPanel.setScrollableViewHelper(new ExamGridScrollOffsetHelper(this));
        maskView.setOnClickListener(new ExamPanelCollapseClickListener(this));
    }

    public final void refreshSheet() {
        // Counts are taken again before they are shown, so the bar matches the cells' current
        // status.
        recount();
        bottomView.updateCounts(config.d_exam_right_count, config.d_exam_wrong_count);
        bottomView.setExamChapterInfoList(config.d_exam_chapter_info);
    }

    /** Shows the list again from new fragments, at the given question. */
    public final void rebuildPages(int index) {
        // New fragments are needed after a reset or removal, since each page is built from the
        // current ExamData objects.
        pageAdapter = new ExamPageAdapter(this, config.d_exam_data);
        viewPager.setAdapter(pageAdapter);
        refreshSheet();
        // Clamps into the list, e.g. removing the last of 5 questions (index 4) leaves 4, and
        // min(4, 3) shows the new last one.
        goTo(Math.max(0, Math.min(index, config.d_exam_data.size() - 1)));
    }

    // ---------------------------------------------------------------- answers

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(ExamDataEntry entry) {
        // Ignored when another exam screen is in front, when the entry has no question or after
        // the paper was handed in.
        if (examConfig != config || entry.examData == null || submitted) {
            return;
        }
        final int index = indexOf(entry.examData.baseId);
        // An answer for a question not in this list is dropped.
        if (index < 0) {
            return;
        }
        ExamData data = config.d_exam_data.get(index);
        data.userDa = entry.examData.userDa;
        data.tempUserDa = entry.examData.tempUserDa;
        // The cell's status follows the entry's flag (true for right), not a comparison made here.
        config.d_exam_chapter_info.get(index).status = entry.flag ? 1 : -1;
        refreshSheet();
        // Removed and added again so each question is listed once, at the place of its latest
        // answer.
        answeredList.remove(data);
        answeredList.add(data);
        if (entry.flag) {
            // Auto-next only after a right answer and never past the last question.
            if (config.c_auto_next && index < config.d_exam_data.size() - 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped when the user has already moved to another page during the 300
                        // ms wait.
                        if (viewPager.getCurrentItem() == index) {
                            viewPager.setCurrentItem(index + 1, true);
                        }
                    }
                }, 300);
            }
        } else {
            if (config.c_vibrate) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // VibrationEffect exists from Android O; older systems take the plain duration
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(300);
                    }
                }
            }
            // The sound plays only for a wrong answer and only when enabled.
            if (config.c_sound && soundPool != null) {
                soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(IndexHolder holder) {
        // Jumps from the answer sheet to a question; an index outside the list is ignored.
        if (examConfig == config && holder.index >= 0 && holder.index < config.d_exam_data.size()) {
            viewPager.setCurrentItem(holder.index, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(AnswerSheetFoldEvent event) {
        if (examConfig == config) {
            // Collapses the answer sheet on request.
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(ExamCancelEvent event) {
        if (examConfig == config) {
            // A cancel collapses the sheet in the same way.
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(BoolHolder holder) {
        if (examConfig == config) {
            // Only stores the switch in the config; the pages read it from there.
            config.c_study_mode = holder.enabled;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(TitleActionEvent event) {
        if (examConfig == config) {
            // Opens the settings dialog, whose choices (auto next, vibration, sound) are read from
            // the config by the answer handler.
            new SettingsDialog(this).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(TitleClickEvent event) {
        if (examConfig == config) {
            // The title's back action takes the same path as the back key.
            leave();
        }
    }

    /** Collect / uncollect the question shown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(FlagHolder holder) {
        // Acts on the question shown in this screen only.
        ExamData data = examConfig == config ? current() : null;
        if (data == null) {
            return;
        }
        ExamDatabase database = ExamDatabase.getInstance();
        // Checked first so a second collect does not insert another row and an uncollect of an
        // absent row does nothing.
        boolean collected = database.isCollected(config.c_exam_code, config.c_exam_subject, data.baseId);
        if (holder.flag && !collected) {
            // Stores the question's SortID so the favourites list can later be limited by chapter,
            // and the time in milliseconds for the newest-first order.
            database.execUserSql("insert into app_exam_collect (SQH,Code,SubjectID,SortID,BaseID,DT) values(?,?,?,?,?,?)",
                    new Object[]{UserSession.defaultSqh, config.c_exam_code.code, config.c_exam_subject.SubjectID, data.sortId,
                            data.baseId, new Date().getTime()});
        } else if (!holder.flag && collected) {
            database.execUserSql("delete from app_exam_collect where SQH = ? and Code = ? and SubjectID = ? and BaseID = ?",
                    new Object[]{UserSession.defaultSqh, config.c_exam_code.code, config.c_exam_subject.SubjectID, data.baseId});
        }
    }

    /** After the records were cleared (ExamAlertConfirmListener): start again from the first question. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(ExamRecordResetEvent event) {
        if (examConfig != config) {
            return;
        }
        ArrayList<ExamData> fresh = new ArrayList<>();
        for (ExamData data : config.d_exam_data) {
            // Each copy keeps only the loaded question fields, so every answer given and loaded is
            // gone.
            ExamData copy = new ExamData();
            copy.baseId = data.baseId;
            copy.sortId = data.sortId;
            copy.da = data.da;
            copy.tx = data.tx;
            copy.fen = data.fen;
            fresh.add(copy);
        }
        config.d_exam_data.clear();
        config.d_exam_data.addAll(fresh);
        // The cells keep their chapter grouping; only their status is cleared.
        for (ExamChapterInfo info : config.d_exam_chapter_info) {
            info.status = 0;
        }
        answeredList.clear();
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        // The reset is shown from the first question, whatever page was open.
        rebuildPages(0);
    }

    /** Favourites / wrong book: the title action removes the question shown from the list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(CollectionTitleActionEvent event) {
        // Only the favourites and wrong book offer removal from the title.
        if (examConfig != config || (config.c_exam_type != ExamType.SCJ && config.c_exam_type != ExamType.CTJ)) {
            return;
        }
        View content = View.inflate(this, R.layout.popup_exam_action, null);
        TextView action = content.findViewById(R.id.tv_popup_action);
        action.setText(config.c_exam_type == ExamType.SCJ ? "移出收藏夹" : "移出错题集");
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, then the question is removed.
                actionPopup.dismiss();
                removeCurrent();
            }
        });
        // Transparent background with outside touch and focus, so a tap anywhere else closes it.
        actionPopup = new PopupView(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionPopup.setOutsideTouchable(true);
        actionPopup.setFocusable(true);
        actionPopup.onDismissListener = new ExamActionPopupDismissListener(this);
        // Drops down below the title's settings icon.
        actionPopup.showAsDropDown(titleView.ivSet);
    }

    public final void removeCurrent() {
        ExamData data = current();
        if (data == null) {
            return;
        }
        // The table follows the mode; only the two user-list modes reach this method.
        String table = config.c_exam_type == ExamType.SCJ ? "app_exam_collect" : "app_exam_ctj";
        ExamDatabase.getInstance().execUserSql("delete from " + table + " where SQH = ? and Code = ? and SubjectID = ? and BaseID = ?",
                new Object[]{UserSession.defaultSqh, config.c_exam_code.code, config.c_exam_subject.SubjectID, data.baseId});
        // The same index is removed from the questions and the cells, which keeps the two lists
        // aligned.
        int index = viewPager.getCurrentItem();
        config.d_exam_data.remove(index);
        config.d_exam_chapter_info.remove(index);
        answeredList.remove(data);
        new ToastHelper(this).showToast("已移出", 1500L);
        // An emptied list closes the screen, since there is nothing left to show.
        if (config.d_exam_data.isEmpty()) {
            finish();
        } else {
            rebuildPages(index);
        }
    }

    // ---------------------------------------------------------------- leaving

    @Override
    public void onBackPressed() {
        // Every back press goes through leave, so the mock exam can never be closed by back alone.
        leave();
    }

    /** Back: the mock exam asks first; a practice with answers shows its result. */
    public void leave() {
        // With no questions there is nothing to ask or show.
        if (config == null || config.d_exam_data.isEmpty()) {
            finish();
        } else if (config.c_exam_type == ExamType.MNKS) {
            // After submission back does nothing here; the result screen is on top and this screen
            // closes with it.
            if (!submitted) {
                showPauseDialog();
            }
        } else if (config.c_exam_type != ExamType.REVIEW && config.c_exam_type != ExamType.CTHG && !answeredList.isEmpty()) {
            ArrayList<ExamData> wrong = new ArrayList<>();
            for (ExamData data : answeredList) {
                // Wrong means the last answer differs from da, judged by statusOf on tempUserDa.
                if (statusOf(data) == -1) {
                    wrong.add(data);
                }
            }
            Intent intent = new Intent(this, ExamExerciseResultActivity.class);
            intent.putExtra("user_exam_data", new ArrayList<>(answeredList));
            intent.putExtra("user_exam_wrong_data", wrong);
            // Time on this screen in milliseconds.
            intent.putExtra("use_time", System.currentTimeMillis() - beginTime);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    // ---------------------------------------------------------------- mock exam

    public final void startClock() {
        // Rule time is in minutes, e.g. 90 gives 5400 seconds.
        remainSeconds = config.d_exam_test_time * 60;
        titleView.setExamTime(formatTime(remainSeconds));
        answering = true;
        timer = new Timer();
        // First tick after one second, then one per second; a paused clock still ticks, but
        // tickTimer ignores the ticks while answering is false.
        timer.schedule(new ExamCountdownTask(this), 1000, 1000);
    }

    public static String formatTime(int seconds) {
        // Minutes are not wrapped into hours, e.g. 3725 seconds give "62:05".
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** One second of the exam clock (ExamCountdownTask → handler); at 0 the paper is handed in. */
    public void tickTimer() {
        // Paused or submitted, a tick changes nothing, so time spent in a dialog is not counted.
        if (!answering || submitted) {
            return;
        }
        remainSeconds--;
        // The display never shows a negative time.
        titleView.setExamTime(formatTime(Math.max(0, remainSeconds)));
        if (remainSeconds <= 0) {
            // Cleared before the submit so no further tick does any work.
            answering = false;
            new ToastHelper(this).showToast("考试时间到，已自动交卷", 1500L);
            submitExam();
        }
    }

    public final int answeredCount() {
        int count = 0;
        for (ExamData data : config.d_exam_data) {
            // Counts userDa, the field submitExam scores, so the dialogs and the score agree on
            // what is answered.
            if (!TextUtils.isEmpty(data.userDa)) {
                count++;
            }
        }
        return count;
    }

    public final void showStateDialog(ExamStateBean state) {
        if (stateDialog != null && stateDialog.isShowing()) {
            stateDialog.dismiss();
        }
        stateDialog = new ExamStateDialog(this, state);
        // Only a button closes the dialog, so the clock cannot stay paused with no dialog on
        // screen.
        stateDialog.setCanceledOnTouchOutside(false);
        stateDialog.show();
    }

    /** Tapping the clock (PauseEvent) or back stops the clock until the user goes on or quits. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(PauseEvent event) {
        if (examConfig == config && config.c_exam_type == ExamType.MNKS && !submitted) {
            showPauseDialog();
        }
    }

    public final void showPauseDialog() {
        // The clock stops while the dialog is open; only "继续考试" starts it again.
        answering = false;
        int answered = answeredCount();
        int total = config.d_exam_data.size();
        ExamStateBean state = new ExamStateBean();
        state.title = "考试暂停";
        state.subTitle = "剩余时间 " + formatTime(Math.max(0, remainSeconds));
        state.tip = "已答 " + answered + " 题，还剩 " + (total - answered) + " 题";
        // Share answered for the progress bar, e.g. 15 of 50 gives 0.3; an empty paper gives 0.
        state.progress = total == 0 ? 0f : 1f * answered / total;
        state.mBtns.put("退出考试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateDialog.dismiss();
                // Quitting stores nothing.
                cancelExam();
            }
        });
        state.mBtns.put("继续考试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateDialog.dismiss();
                // The clock goes on from the same remainSeconds.
                answering = true;
            }
        });
        showStateDialog(state);
    }

    /** Quits the mock exam without a record. */
    public final void cancelExam() {
        // Stopped before finish so no tick arrives on the closing screen.
        answering = false;
        if (timer != null) {
            timer.cancel();
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(ExamSubmitEvent event) {
        if (examConfig != config) {
            return;
        }
        // Outside the mock exam a submit simply leaves, showing the practice result if there is
        // one.
        if (config.c_exam_type != ExamType.MNKS) {
            leave();
            return;
        }
        if (submitted) {
            return;
        }
        // The clock stops while the user decides.
        answering = false;
        int answered = answeredCount();
        int total = config.d_exam_data.size();
        ExamStateBean state = new ExamStateBean();
        state.title = "确认交卷";
        state.subTitle = "剩余时间 " + formatTime(Math.max(0, remainSeconds));
        // The question tells how many questions are still open, e.g. 40 of 50 answered gives "还有
        // 10 题未答".
        state.tip = answered < total ? "还有 " + (total - answered) + " 题未答，确定交卷吗？" : "已答完全部试题，确定交卷吗？";
        state.progress = total == 0 ? 0f : 1f * answered / total;
        state.mBtns.put("继续答题", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateDialog.dismiss();
                // Carries on from where the clock stopped.
                answering = true;
            }
        });
        state.mBtns.put("交卷", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateDialog.dismiss();
                // submitExam dismisses any dialog itself as well.
                submitExam();
            }
        });
        showStateDialog(state);
    }

    /** judge answers are kept as R / W in app_exam_ks, like in app_exam_lx */
    public static String toRecord(String answer) {
        // Null gives an empty text, the same as an unanswered question.
        if (answer == null) {
            return "";
        }
        if ("正确".equals(answer)) {
            return "R";
        }
        if ("错误".equals(answer)) {
            return "W";
        }
        // Choice answers such as "A" or "BD" are stored as they are.
        return answer;
    }

    /**
     * Scores the paper (the fen of every right answer), saves it in app_exam_ks and shows the
     * result. This screen stays under the result and closes with it (ExamResultCloseEvent).
     */
    public final void submitExam() {
        // Submit can come from the button and from the clock at once; only the first one counts.
        if (submitted) {
            return;
        }
        submitted = true;
        answering = false;
        if (timer != null) {
            timer.cancel();
        }
        if (stateDialog != null && stateDialog.isShowing()) {
            stateDialog.dismiss();
        }
        long endTime = System.currentTimeMillis();
        BigDecimal score = BigDecimal.ZERO;
        ArrayList<ExamData> wrong = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        List<String> sorts = new ArrayList<>();
        List<String> das = new ArrayList<>();
        List<String> userDas = new ArrayList<>();
        for (ExamData data : config.d_exam_data) {
            boolean answered = !TextUtils.isEmpty(data.userDa);
            // Right means userDa equals da exactly; its fen is added, and a null fen adds nothing.
            if (answered && TextUtils.equals(data.da, data.userDa)) {
                if (data.fen != null) {
                    score = score.add(data.fen);
                }
            } else if (answered) {
                wrong.add(data);
            }
            // The four lists are filled in step, so position i in each comma-joined column belongs
            // to the same question.
            ids.add(String.valueOf(data.baseId));
            sorts.add(String.valueOf(data.sortId));
            das.add(toRecord(data.da));
            userDas.add(answered ? toRecord(data.userDa) : "");
        }
        // Rounded to whole points half up, e.g. 72.5 becomes 73.
        int point = score.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // One row per handed-in paper, with start and end time as text.
        ExamDatabase.getInstance().execUserSql("insert into app_exam_ks (SQH,Code,SubjectID,ExamPoint,ExamID,SortID,ExamDa,UserDa,BeginDT,EndDT) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[]{UserSession.defaultSqh, config.c_exam_code.code, config.c_exam_subject.SubjectID, point,
                        TextUtils.join(",", ids), TextUtils.join(",", sorts), TextUtils.join(",", das), TextUtils.join(",", userDas),
                        format.format(new Date(beginTime)), format.format(new Date(endTime))});

        Intent intent = new Intent(this, ExamTestResultActivity.class);
        // Passes copies of the list, so the result screen gets the paper as it was handed in.
        intent.putExtra(ExamTestResultActivity.KEY_USER_EXAM_DATA, new ArrayList<>(config.d_exam_data));
        intent.putExtra(ExamTestResultActivity.KEY_USER_EXAM_WRONG_DATA, wrong);
        intent.putExtra(ExamTestResultActivity.KEY_USE_TIME, endTime - beginTime);
        intent.putExtra(ExamTestResultActivity.KEY_EXAM_SCORE, point);
        // The full score comes straight from the rule so the result can compare score and maximum.
        intent.putExtra(ExamTestResultActivity.KEY_EXAM_FULL, config.d_exam_rule.getRule().getFull());
        // This screen is not finished here; it stays below the result until ExamResultCloseEvent.
        startActivity(intent);
    }

    /** The result of this paper was closed: the exam and its front page close too. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(ExamResultCloseEvent event) {
        // Only a screen that handed in a paper acts, and only once while it is not already
        // closing.
        if (submitted && !isFinishing()) {
            EventBus.getDefault().post(new FinishEvent());
            finish();
        }
    }
}
