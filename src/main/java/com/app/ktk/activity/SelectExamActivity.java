/*
 * Builds the exam chooser from the category JSON: onCreate parses it into groups, drops groups
 * without an exam list, adds one tab view per kept group and shows the group that holds the saved
 * exam code. The tabs and the adapter share the groups list and selectedCode. selectExam is where
 * the screen switches groups: it marks tab i as selected and points the adapter at that group's
 * exams. Tab index i and groups index i stay in step because both are built from the same list in
 * the same order.
 */
package com.app.ktk.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.ktk.R;
import com.app.ktk.base.BaseActivity;
import com.app.ktk.bean.ExamCode;
import com.app.ktk.bean.ExamCodeBean;

import java.util.ArrayList;
import java.util.List;

import app.listener.ExamCodeClickListener;
import app.listener.ExamCodeListToken;
import app.listener.SelectExamClickListener;
import app.user.session.UserSession;
import app.util.AppUtils;

/**
 * Exam chooser: the groups of raw/ktk_category on the left, the exams of the chosen group on the
 * right. Tapping an exam saves it as the current one and closes the chooser.
 */
public class SelectExamActivity extends BaseActivity {

    /**
     * The exam code saved in UserSession when the screen opened; the adapter compares each row
     * against it at bind time to mark the current exam.
     */
    public String selectedCode;
    public List<ExamCodeBean> groups = new ArrayList<>();
    public LinearLayout groupLayout;
    public ExamCodeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_exam);
        ((TextView) findViewById(R.id.tv_title)).setText("选择考试");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        selectedCode = UserSession.getCurrentCode();
        List<?> list = AppUtils.parseJsonList(AppUtils.readRawResource(this, R.raw.ktk_category, "utf-8"), new ExamCodeListToken());
        int selectedGroup = 0;
        if (list != null) {
            for (Object o : list) {
                ExamCodeBean bean = (ExamCodeBean) o;
                // Null groups and groups without an exam list are skipped, so every entry in
                // groups has non-null data, which selectExam relies on when it hands data to the
                // adapter.
                if (bean == null || bean.data == null) continue;
                for (ExamCode code : bean.data) {
                    // groups.size() is read before the add below, so it equals the index this bean
                    // is about to get. For example, if the first parsed group was skipped and the
                    // code is in the second, size is 0 and that second element becomes group 0. A
                    // later match overwrites an earlier one; with no match, group 0 is shown.
                    if (code.code != null && code.code.equals(selectedCode)) selectedGroup = groups.size();
                }
                groups.add(bean);
            }
        }
        groupLayout = findViewById(R.id.ll_group);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < groups.size(); i++) {
            TextView tv = (TextView) inflater.inflate(R.layout.item_exam_group, groupLayout, false);
            tv.setText(groups.get(i).name);
            // The listener carries index i, which matches both the group's index in groups and the
            // tab's position in groupLayout.
            tv.setOnClickListener(new SelectExamClickListener(this, i));
            groupLayout.addView(tv);
        }
        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExamCodeAdapter(this);
        recyclerView.setAdapter(adapter);
        // With no groups the adapter keeps its empty list and the right side stays blank;
        // selectExam is skipped because groups.get(0) would fail.
        if (!groups.isEmpty()) selectExam(this, selectedGroup);
    }

    /** Shows the exams of the group at {@code position}. */
    public static void selectExam(SelectExamActivity activity, int position) {
        for (int i = 0; i < activity.groupLayout.getChildCount(); i++) {
            activity.groupLayout.getChildAt(i).setSelected(i == position);
        }
        // position must be a valid groups index; the group's list becomes the adapter's data and
        // notifyDataSetChanged rebinds every row.
        activity.adapter.codes = activity.groups.get(position).data;
        activity.adapter.notifyDataSetChanged();
    }

    public static class ExamCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final SelectExamActivity activity;
        /**
         * Empty until selectExam runs, so getItemCount returns 0 on a screen with no groups.
         */
        public List<ExamCode> codes = new ArrayList<>();

        public ExamCodeAdapter(SelectExamActivity activity) {
            this.activity = activity;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_code, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row;
            // the row layout's root must be a TextView, since onBindViewHolder casts itemView.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ExamCode code = codes.get(position);
            TextView tv = (TextView) holder.itemView;
            tv.setText(code.name);
            tv.setSelected(code.code != null && code.code.equals(activity.selectedCode));
            tv.setOnClickListener(new ExamCodeClickListener(this, code));
        }

        @Override
        public int getItemCount() {
            return codes.size();
        }
    }
}
