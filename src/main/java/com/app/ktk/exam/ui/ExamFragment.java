/*
 * Shows one exam question in a page. initData takes the ExamData argument and loads the full
 * question row by its BaseID. It copies the fields into that same object and binds it to ExamView,
 * then replays a stored answer, enables study mode, or shows the answer in review mode. When the
 * user answers, the callback does several things in order: shows the answer and remembers it,
 * scrolls for tx 4 questions, and records practice counts outside MNKS. It also saves the progress
 * position for SXLX and ZJLX, updates the wrong-question table and posts an ExamDataEntry on
 * EventBus. Code, subject, exam type and font size come from the static ExamActivity.examConfig.
 * Later EventBus events can switch study mode or change the font size.
 */
package com.app.ktk.exam.ui;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import app.ktk.database.ExamDatabase;
import app.exam.model.BoolHolder;
import app.exam.model.ExamDataEntry;
import app.exam.model.FontSizeEvent;
import app.user.session.UserSession;

import app.util.AppUtils;

import com.app.ktk.R;
import com.app.ktk.base.BaseFragment;
import com.app.ktk.bean.ExamCode;
import com.app.ktk.bean.ExamSubject;
import com.app.ktk.exam.bean.ExamConfig;
import com.app.ktk.exam.bean.ExamData;
import com.app.ktk.exam.bean.ExamType;
import com.app.ktk.exam.widget.ExamView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Date;

import org.greenrobot.eventbus.ThreadMode;

public class ExamFragment extends BaseFragment implements View.OnClickListener {
    public ExamView examView;
    public NestedScrollView scrollView;
    /**
     * Null until initData reads the "examData" argument. The answer callback and both event
     * handlers act on this object.
     */
    public ExamData examData = null;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_exam;
    }

    @Override
    public void initView(View view) {
        examView = view.findViewById(R.id.exam_view);
        scrollView = view.findViewById(R.id.scroll_view);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            examData = (ExamData) getArguments().getSerializable("examData");
        }
        // Without a question argument the view is left unbound.
        if (examData == null) return;
        ExamDatabase database = ExamDatabase.getInstance();
        // examConfig must already be set when this runs, because it is dereferenced here without a
        // null check.
        ExamCode examCode = ExamActivity.examConfig.c_exam_code;
        int baseId = examData.baseId;
        ExamData data = null;
        // load the full question from the exam database
        if (examCode != null && baseId != 0) {
            // Looks the question up by its BaseID in the question database for the current exam
            // code.
            String sql = "select * from app_exam_base where BaseID = " + baseId;
            Cursor cursor = database.queryQuestion(examCode.code, sql, null);
            if (cursor != null) {
                try {
                    // Only the first row is read. The finally block closes the cursor even if a
                    // column lookup throws.
                    if (cursor.moveToFirst()) {
                        data = new ExamData();
                        data.sortId = cursor.getInt(cursor.getColumnIndex("SortID"));
                        data.baseId = cursor.getInt(cursor.getColumnIndex("BaseID"));
                        data.tx = cursor.getInt(cursor.getColumnIndex("tx"));
                        data.da = cursor.getString(cursor.getColumnIndex("da"));
                        data.tm = cursor.getString(cursor.getColumnIndex("tm"));
                        data.tp = cursor.getString(cursor.getColumnIndex("tp"));
                        data.fx = cursor.getString(cursor.getColumnIndex("fx"));
                        data.categoryId = cursor.getInt(cursor.getColumnIndex("CategoryID"));
                        data.optionA = cursor.getString(cursor.getColumnIndex("optionA"));
                        data.optionB = cursor.getString(cursor.getColumnIndex("optionB"));
                        data.optionC = cursor.getString(cursor.getColumnIndex("optionC"));
                        data.optionD = cursor.getString(cursor.getColumnIndex("optionD"));
                        data.optionE = cursor.getString(cursor.getColumnIndex("optionE"));
                        data.optionF = cursor.getString(cursor.getColumnIndex("optionF"));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // If no row was found, or the loaded row has BaseID 0, the page keeps no bound question.
        if (data == null || data.baseId == 0) return;
        // The loaded values are copied into the argument object instead of replacing it. That
        // keeps the answer fields already stored on it, such as tempUserDa and userDa.
        examData.sortId = data.sortId;
        examData.tx = data.tx;
        examData.categoryId = data.categoryId;
        examData.da = data.da;
        examData.tm = data.tm;
        examData.tp = data.tp;
        examData.fx = data.fx;
        examData.optionA = data.optionA;
        examData.optionB = data.optionB;
        examData.optionC = data.optionC;
        examData.optionD = data.optionD;
        examData.optionE = data.optionE;
        examData.optionF = data.optionF;
        // The view needs its data object before bindQuestion can render it.
        examView.examData = examData;
        examView.bindQuestion();
        // tempUserDa is written by the answer callback below. When it is present, the stored
        // answer is resubmitted and shown. Setting answered then stops later study-mode events
        // from changing the view.
        if (!TextUtils.isEmpty(examData.tempUserDa)) {
            // 处理用户已答题的情况
            examView.submitAnswer(examData.tempUserDa);
            examView.showAnswer();
            examView.answered = true;
        } else {
            // 学习和复习情况下自动显示答案
            ExamConfig config = ExamActivity.examConfig;
            // Study mode takes precedence over the review behaviour.
            if (config.c_study_mode) {
                examView.setStudyMode(true);
            } else if (config.c_exam_type == ExamType.REVIEW) {
                // In REVIEW the correct answer da is submitted as if the user had chosen it, so
                // the answer shows straight away.
                examView.submitAnswer(examData.da);
                examView.showAnswer();
            }
        }
        // Font size is applied on every path that reaches here, after the question is bound.
        examView.setTextSize(ExamActivity.examConfig.c_font_size);
    }

    @Override
    public void initListener() {
        // Runs once per answer. Everything below depends on examData.userDa having been set by the
        // view.
        examView.setRespondCallBack(new ExamView.ResponseCallback() {
            @Override
            public void onResponse(final boolean correct) {
                examView.showAnswer();
                // Stores the answer in tempUserDa so that a later initData on this object replays
                // it.
                examData.tempUserDa = examData.userDa;
                if (examData.tx == 4) {
                    // Posting defers the scroll until the view has laid out the shown answer. It
                    // then scrolls 210 dp below the current position over 500 ms.
                    examView.post(new Runnable() {
                        @Override
                        public void run() {
                            int top = scrollView.getScrollY();
                            scrollView.smoothScrollTo(0, AppUtils.dipToPx(context, 210) + top, 500);
                        }
                    });
                }
                // Practice history in app_exam_lx is kept for every exam type except MNKS.
                if (ExamActivity.examConfig.c_exam_type != ExamType.MNKS) {
                    // 非模拟考试记录答题
                    ExamDatabase database = ExamDatabase.getInstance();
                    ExamConfig config = ExamActivity.examConfig;
                    ExamCode examCode = config.c_exam_code;
                    ExamSubject examSubject = config.c_exam_subject;
                    ExamData data = examData;
                    if (data != null && examCode != null && examSubject != null) {
                        // Finds an existing row for this user, question, code and subject. id
                        // stays 0 when none exists, which selects the insert branch below.
                        Cursor cursor = database.queryUser("select id from app_exam_lx where SQH=" + UserSession.defaultSqh
                                + " and BaseID = " + data.baseId + " and Code = " + examCode.code
                                + " and SubjectID = " + examSubject.SubjectID, null);
                        int id = 0;
                        if (cursor != null) {
                            try {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    id = cursor.getInt(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                cursor.close();
                            }
                        }
                        // "正确" is stored as R and "错误" as W. Any other answer text is stored
                        // unchanged.
                        String userDa = data.userDa;
                        if ("正确".equals(userDa)) {
                            userDa = "R";
                        } else if ("错误".equals(userDa)) {
                            userDa = "W";
                        }
                        // baseDa defaults to W, so "错误" gives W and "正确" gives R. Any other value
                        // of da, including null, is stored as it is.
                        String baseDa = "W";
                        String da = data.da;
                        if ("正确".equals(da)) {
                            baseDa = "R";
                        } else if (!"错误".equals(da)) {
                            baseDa = da;
                        }
                        // A new row starts with RC 1 and EC 0, or RC 0 and EC 1. The choice
                        // compares the raw da and userDa, ignoring case, so da "ab" and userDa
                        // "AB" count as right.
                        if (id == 0) {
                            int rightCount;
                            int errorCount;
                            if (data.da != null && data.da.equalsIgnoreCase(data.userDa)) {
                                rightCount = 1;
                                errorCount = 0;
                            } else {
                                rightCount = 0;
                                errorCount = 1;
                            }
                            database.execUserSql("insert into app_exam_lx (SQH,Code,SubjectID,SortID,BaseID,BaseDa,UserDa,RC,EC) values(?,?,?,?,?,?,?,?,?)",
                                    new Object[]{UserSession.defaultSqh, examCode.code, examSubject.SubjectID, data.sortId,
                                            data.baseId, baseDa, userDa, rightCount, errorCount});
                        } else {
                            // An existing row has all its fields rewritten, and either RC or EC
                            // goes up by one, using the same comparison as the insert.
                            database.execUserSql(data.da != null && data.da.equalsIgnoreCase(data.userDa)
                                            ? "update app_exam_lx set SQH=?,Code=?,SubjectID=?,SortID=?,BaseID=?,BaseDa=?,UserDa=?,RC=RC+1 where id=?"
                                            : "update app_exam_lx set SQH=?,Code=?,SubjectID=?,SortID=?,BaseID=?,BaseDa=?,UserDa=?,EC=EC+1 where id=?",
                                    new Object[]{UserSession.defaultSqh, examCode.code, examSubject.SubjectID, data.sortId,
                                            data.baseId, baseDa, userDa, id});
                        }
                    }
                }
                // The key gets its placeholders replaced. For example, sqh 5, code "c1" and
                // subject 2 give "current_user_last_done_record_5_c1_2". The stored value is this
                // question's sortId.
                if (ExamActivity.examConfig.c_exam_type == ExamType.SXLX || ExamActivity.examConfig.c_exam_type == ExamType.ZJLX) {
                    // 保存练习进度序号
                    ExamDatabase.getInstance().putObject("current_user_last_done_record_{sqh}_{code}_{subjectId}"
                            .replace("{sqh}", String.valueOf(UserSession.defaultSqh))
                            .replace("{subjectId}", String.valueOf(ExamActivity.examConfig.c_exam_subject.SubjectID))
                            .replace("{code}", ExamActivity.examConfig.c_exam_code.code), examData.sortId);
                }
                // wrong-question book statistics
                ExamDatabase database = ExamDatabase.getInstance();
                ExamConfig config = ExamActivity.examConfig;
                ExamCode examCode = config.c_exam_code;
                ExamSubject examSubject = config.c_exam_subject;
                ExamData data = examData;
                // The wrong-question table is updated for every exam type, including MNKS, but
                // only when the question has a non-zero BaseID.
                if (data != null && examCode != null && examSubject != null && data.baseId != 0) {
                    Cursor cursor = database.queryUser("select id from app_exam_ctj where SQH= " + UserSession.defaultSqh
                            + " and Code = " + examCode.code + " and SubjectID = " + examSubject.SubjectID
                            + " and BaseID = " + data.baseId, null);
                    int id = 0;
                    if (cursor != null) {
                        try {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                id = cursor.getInt(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            cursor.close();
                        }
                    }
                    // A question first answered correctly gets no row; the first wrong answer
                    // creates one with ErrCount 1. On an existing row, a correct answer raises
                    // RightCount, and a wrong one raises ErrCount and resets RightCount to 0. So
                    // RightCount counts correct answers since the last mistake, and DT always
                    // takes the current time in milliseconds.
                    if (id == 0) {
                        if (!correct) {
                            database.execUserSql("insert into app_exam_ctj (SQH,Code,SubjectID,SortID,BaseID,DT,ErrCount,RightCount) values(?,?,?,?,?,?,?,?)",
                                    new Object[]{UserSession.defaultSqh, examCode.code, examSubject.SubjectID, data.sortId,
                                            data.baseId, new Date().getTime(), 1, 0});
                        }
                    } else if (correct) {
                        database.execUserSql("update app_exam_ctj set RightCount = RightCount+1, DT = ? where id=?",
                                new Object[]{new Date().getTime(), id});
                    } else {
                        database.execUserSql("update app_exam_ctj set ErrCount = ErrCount+1, DT = ?, RightCount = 0  where id=?",
                                new Object[]{new Date().getTime(), id});
                    }
                }
                // Posted only after all database writes above have run.
                EventBus.getDefault().post(new ExamDataEntry(examData, correct));
            }
        });
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * Study mode is only toggled while the question is still unanswered, meaning userDa is empty
     * and answered is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(BoolHolder holder) {
        if (examData != null && examView != null && TextUtils.isEmpty(examData.userDa) && !examView.answered) {
            examView.setStudyMode(holder.enabled);
        }
    }

    /**
     * Applies a font size change to the already bound view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(FontSizeEvent event) {
        if (examView != null) {
            examView.setTextSize(event.fontSize);
        }
    }

}
