/*
 * Lists the current user's recorded exam attempts for the selected subject, each showing its end
 * time, time used and score. onCreate reads the session code and selected subject and queries
 * matching app_exam_ks rows through ExamDatabase. It turns each row into an Examination that holds
 * both parsed Date values and formatted date strings, then hands the list to the inner
 * ExamRecordAdapter. The adapter builds each row's text from those strings when it binds. Without
 * a current code or selected subject the activity finishes at once, and with no rows it shows the
 * empty-state layout instead of the list.
 */
package com.app.ktk.exam.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ktk.database.ExamDatabase;
import app.exam.listener.ExamRecordResultClickListener;
import app.util.AppUtils;
import app.user.session.UserSession;
import app.util.common.CommonUtils;

import com.app.ktk.R;
import com.app.ktk.base.BaseActivity;
import com.app.ktk.bean.UserInfoDefault;
import com.app.ktk.exam.bean.Examination;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 模拟考试记录
 */
public class ExamTestRecordActivity extends BaseActivity implements View.OnClickListener {


    public ImageView ivBack;
    public ImageView ivPhoto;
    public TextView tvName;

    public RecyclerView recyclerView;

    /**
     * When the session check passes, onCreate makes exactly one of llExamList and llExamListEmpty
     * visible, depending on whether any record rows were read.
     */
    public LinearLayout llExamList;
    public LinearLayout llExamListEmpty;

    @Override
    public void onClick(View view) {
        // Only the back icon is handled, and it is the only view that onCreate gives this
        // listener.
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_test_record);
        AppUtils.makeStatusBarTransparent(this);
        AppUtils.setStatusBarDarkMode(this, false);
        lightStatusBar = false;

        ivBack = findViewById(R.id.iv_back);
        ivPhoto = findViewById(R.id.iv_photo);
        tvName = findViewById(R.id.tv_name);

        recyclerView = findViewById(R.id.recycle_view);

        llExamList = findViewById(R.id.ll_exam_list);
        llExamListEmpty = findViewById(R.id.ll_exam_list_empty);


        // Both the current code and the subject selected for that code must be present; otherwise
        // nothing is loaded and the activity finishes.
        if (!AppUtils.isNullOrEmptyString(UserSession.getCurrentCode()) && !AppUtils.isNullOrEmptyString(UserSession.getSubjectSelect(UserSession.getCurrentCode()))) {
            AppUtils.loadImage(context, UserInfoDefault.getPhoto(), ivPhoto, R.drawable.def_photo, R.drawable.def_photo);
            tvName.setText(UserInfoDefault.getNickName());
            ExamDatabase database = ExamDatabase.getInstance();
            String code = UserSession.getCurrentCode();
            String subjectId = UserSession.getSubjectSelect(UserSession.getCurrentCode());
            List<Examination> examinationList = new ArrayList<>();
            if (!AppUtils.isNullOrEmptyString(code) && !AppUtils.isNullOrEmptyString(subjectId)) {
                // Rows are filtered by code, selected subject and UserSession.defaultSqh, and
                // ordered by EndDT ascending, so the list runs from the earliest finished attempt
                // to the latest.
                Cursor cursor = database.queryUser("select * from app_exam_ks where Code = " + code + " and SubjectID = " + subjectId
                        + " and SQH = " + UserSession.defaultSqh + " order by EndDT asc", null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                Examination examination = new Examination();
                                String beginText = cursor.getString(cursor.getColumnIndex("BeginDT"));
                                String endText = cursor.getString(cursor.getColumnIndex("EndDT"));
                                // Both dates default to the current time and keep it when either
                                // stored text is empty.
                                Date beginDate = new Date();
                                Date endDate = new Date();
                                if (!TextUtils.isEmpty(beginText) && !TextUtils.isEmpty(endText)) {
                                    // 时间可能是格式化文本，也可能是毫秒值
                                    if (beginText.contains("-")) {
                                        // Text with a hyphen is read in the yyyy-MM-dd HH:mm:ss
                                        // pattern and a ParseException is swallowed, so a bad
                                        // begin text leaves both dates at the current time and a
                                        // bad end text leaves only the end date there.
                                        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        try {
                                            beginDate = parser.parse(beginText);
                                            endDate = parser.parse(endText);
                                        } catch (ParseException ignored) {
                                        }
                                    } else {
                                        // Otherwise both texts are read as epoch milliseconds. A
                                        // non-numeric value throws NumberFormatException, which is
                                        // caught outside the loop, so reading stops at that row
                                        // and the rows already added are kept.
                                        beginDate = new Date(Long.parseLong(beginText));
                                        endDate = new Date(Long.parseLong(endText));
                                    }
                                }
                                examination.setId(cursor.getInt(cursor.getColumnIndex("id")));
                                examination.setSQH(cursor.getInt(cursor.getColumnIndex("SQH")));
                                examination.setCode(cursor.getInt(cursor.getColumnIndex("Code")));
                                examination.setSubjectID(cursor.getInt(cursor.getColumnIndex("SubjectID")));
                                examination.setExamPoint(cursor.getInt(cursor.getColumnIndex("ExamPoint")));
                                examination.setExamID(cursor.getString(cursor.getColumnIndex("ExamID")));
                                examination.setSortID(cursor.getString(cursor.getColumnIndex("SortID")));
                                examination.setExamDa(cursor.getString(cursor.getColumnIndex("ExamDa")));
                                examination.setUserDa(cursor.getString(cursor.getColumnIndex("UserDa")));
                                examination.setBeginDT(beginDate);
                                examination.setEndDT(endDate);
                                // The dates are also stored as yyyy-MM-dd HH:mm:ss strings because
                                // the adapter works out the time used from these strings, not from
                                // the Date objects.
                                Date beginDT = examination.getBeginDT();
                                SimpleDateFormat beginFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                examination.setBeginDtValue(beginDT != null ? beginFormat.format(beginDT) : "");
                                Date endDT = examination.getEndDT();
                                SimpleDateFormat endFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                examination.setEndDtValue(endDT != null ? endFormat.format(endDT) : "");
                                examinationList.add(examination);
                            } while (cursor.moveToNext());
                        }
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    } finally {
                        // The cursor is closed on every path out of the try, including a
                        // number-format failure part way through the rows.
                        cursor.close();
                    }
                }
            }
            // A non-empty list gets a vertical LinearLayoutManager and a new adapter; an empty
            // result, from no rows or a failure on the first row, shows only the empty-state
            // layout.
            if (examinationList.size() > 0) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(new ExamRecordAdapter(examinationList));
                llExamList.setVisibility(View.VISIBLE);
                llExamListEmpty.setVisibility(View.GONE);
            } else {
                llExamList.setVisibility(View.GONE);
                llExamListEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            finish();
        }

        ivBack.setOnClickListener(this);
    }

    /**
     * Binds each Examination to an item_exam_record row that shows its end time, time used and
     * score, and attaches an ExamRecordResultClickListener built from this adapter and that
     * record.
     */
    public class ExamRecordAdapter extends RecyclerView.Adapter {

        public final ExamTestRecordActivity activity = ExamTestRecordActivity.this;

        /**
         * 数据源集合
         */
        public List<Examination> examinations;

        /**
         * A null list is replaced by an empty one, so getItemCount returns 0 and get is never
         * called on null.
         */
        public ExamRecordAdapter(List<Examination> examinationList) {
            examinations = examinationList;
            if (examinationList == null) {
                examinations = new ArrayList<>();
            }
        }


        @Override
        public int getItemCount() {
            return examinations == null ? 0 : examinations.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder creates only ExamRecordViewHolder
            // instances.
            ExamRecordViewHolder viewHolder = (ExamRecordViewHolder) holder;
            Examination examination = examinations.get(position);
            // A null entry is skipped, and its row's text and click listener are not set.
            if (examination != null) {
                // minutes and seconds are both taken as differences over the same two formatted
                // times, in the units "mm" and "ss".
                int minutes = (int) AppUtils.getTimeDifference(examination.getBeginDtValue(), examination.getEndDtValue(), "mm");
                int seconds = (int) AppUtils.getTimeDifference(examination.getBeginDtValue(), examination.getEndDtValue(), "ss");
                String score = examination.getExamPoint() + "分";
                String time;
                // With zero minutes only the seconds are shown, with a double-prime mark: 0 and 42
                // give 42″. Otherwise minutes and seconds are joined by a prime: 3 and 15 give
                // 3′15.
                if (minutes == 0) {
                    time = seconds + "″";
                } else {
                    time = minutes + "′" + seconds;
                }
                // The row's date is the end time shown as month-day hour:minute.
                String date = AppUtils.formatDate(examination.getEndDT(),"MM-dd HH:mm");

                viewHolder.timeView.setText(date);
                viewHolder.useTimeView.setText(time);
                viewHolder.scoreView.setText(score);
                viewHolder.itemView.setOnClickListener(new ExamRecordResultClickListener(this, examination));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = CommonUtils.inflateView(parent, R.layout.item_exam_record, parent, false);
            return new ExamRecordViewHolder(view);
        }


        /**
         * Looks up the three text views once per inflated row, so binding only sets their text.
         */
        public class ExamRecordViewHolder extends RecyclerView.ViewHolder {


            public TextView timeView;

            public TextView useTimeView;

            public TextView scoreView;

            public ExamRecordViewHolder(View itemView) {
                super(itemView);

                timeView = itemView.findViewById(R.id.tv_time);
                useTimeView = itemView.findViewById(R.id.tv_use_time);
                scoreView = itemView.findViewById(R.id.tv_score);
            }
        }
    }

}
