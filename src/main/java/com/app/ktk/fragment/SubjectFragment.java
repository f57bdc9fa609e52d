/*
 * Shows, for one ExamSubject passed in the arguments, the sort the user last worked on, with its
 * progress and right rate, and starts the subject exam from two buttons. initData reads the
 * subject. onResume runs on every return to the fragment and reads the last-done sort ID from
 * ExamDatabase app values, using a key built from user SQH, session code and subject ID. If a sort
 * ID is found, onResume fills the card; otherwise it shows the empty layout. Database values are
 * read fresh on each resume; only the views and examSubject are kept in fields.
 */
package com.app.ktk.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ktk.database.ExamDatabase;
import app.ui.listener.ExamStartClickListener;
import app.user.session.UserSession;
import app.util.AppUtils;

import com.app.ktk.R;
import com.app.ktk.base.BaseFragment;
import com.app.ktk.bean.DBAppExamSort;
import com.app.ktk.bean.DBSortExerciseInfo;
import com.app.ktk.bean.ExamSubject;
import com.app.ktk.bean.UserInfoDefault;
import com.app.ktk.exam.ui.ExamActivity;

public class SubjectFragment extends BaseFragment implements View.OnClickListener {
    public ExamSubject examSubject;
    public TextView goExerciseView;
    public TextView beginExerciseView;
    public TextView sortNameView;
    public TextView progressView;
    public TextView rightRateView;
    public LinearLayout emptySortLayout;
    public LinearLayout sortLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_subject;
    }

    @Override
    public void initView(View rootView) {
        goExerciseView = (TextView) rootView.findViewById(R.id.tv_go_exercise);
        beginExerciseView = (TextView) rootView.findViewById(R.id.tv_begin_exercise);
        sortNameView = (TextView) rootView.findViewById(R.id.tv_sort_name);
        progressView = (TextView) rootView.findViewById(R.id.tv_progress);
        rightRateView = (TextView) rootView.findViewById(R.id.tv_right_rate);
        emptySortLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty_sort);
        sortLayout = (LinearLayout) rootView.findViewById(R.id.ll_sort);
    }

    @Override
    public void initData() {
        if (this.getArguments() != null) {
            // examSubject stays null when there are no arguments. onResume then throws on
            // SubjectID and falls back to the empty layout through its catch.
            examSubject = (ExamSubject) this.getArguments().getSerializable("examSubject");
        }
        if (examSubject == null) {
            return;
        }
    }

    @Override
    public void initListener() {
        // Both buttons start the subject exam. onResume later replaces goExercise's listener when
        // a last sort exists.
        goExerciseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExamActivity.startSubjectExam(getActivity());
            }
        });
        beginExerciseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExamActivity.startSubjectExam(getActivity());
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Placeholders are replaced in the order sqh, subjectId, code; for example, SQH 5,
            // subject 12 and code "A" give current_user_last_done_record_5_A_12. A null or empty
            // stored value means no sort record exists.
            String sortID = ExamDatabase.getInstance().getAppValue(
                    "current_user_last_done_record_{sqh}_{code}_{subjectId}".replace("{sqh}", String.valueOf(UserInfoDefault.getSQH())).replace("{subjectId}", String.valueOf(examSubject.SubjectID)).replace("{code}", UserSession.getCurrentCode())
                    , null);
            if (AppUtils.isNullOrEmptyString(sortID)) {
                emptySortLayout.setVisibility(View.VISIBLE);
                sortLayout.setVisibility(View.GONE);
            } else {
                emptySortLayout.setVisibility(View.GONE);
                sortLayout.setVisibility(View.VISIBLE);

                DBAppExamSort sort = ExamDatabase.getInstance().getExamSort(UserSession.getCurrentCode(), sortID);
                if (sort != null) {
                    // If the sort row is missing, the name view keeps its previous text.
                    sortNameView.setText(sort.getTitle());
                }

                // getSortExerciseInfo takes the sort ID as an int, so the stored string is parsed
                // with parseIntSafe.
                int sortID_Int = AppUtils.parseIntSafe(sortID);
                DBSortExerciseInfo sortExerciseInfo = ExamDatabase.getInstance().getSortExerciseInfo(UserSession.getCurrentCode(), String.valueOf(examSubject.SubjectID), sortID_Int);

                if (sortExerciseInfo != null) {
                    progressView.setText("");
                    // Rounds up. For example, 2 right and 1 wrong give 200/3 = 66.7, shown as 67%.
                    // When both counts are zero the float division yields NaN, which the int cast
                    // turns into 0.
                    int rightRate = (int) Math.ceil(sortExerciseInfo.rightCount * 100f / (sortExerciseInfo.rightCount + sortExerciseInfo.wrongCount));
                    rightRateView.setText("正确率:" + rightRate + "%");
                    if (sort != null) {
                        // Shown only when both rows exist, for example "学习进度:30/120". With no sort
                        // row the text stays blank from the line above.
                        progressView.setText("学习进度:" + sortExerciseInfo.allCount + "/" + sort.getTotalCount());
                    }
                }
                // Replaces the listener set in initListener; beginExercise keeps its original one.
                goExerciseView.setOnClickListener(new ExamStartClickListener(this));
            }
        } catch (Exception e) {
            // Any failure, including a null examSubject or a database error, resets the card to
            // the empty layout.
            e.printStackTrace();
            emptySortLayout.setVisibility(View.VISIBLE);
            sortLayout.setVisibility(View.GONE);
        }
    }
}
