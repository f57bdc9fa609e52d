/*
 * Shows the subjects of the exam returned by UserSession.findExamCode, loaded from ExamDatabase,
 * and pre-marks the one whose id matches the saved selection. Row taps go through
 * SubjectClickListener with the adapter and the tapped subject. confirm reads selectedSubject and
 * examCode, stores the id and posts HomeReloadEvent. The activity and the adapter share the same
 * subject objects, so the isSelect flags set in onCreate are what the rows show.
 */
package com.app.ktk.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.ktk.R;
import com.app.ktk.base.BaseActivity;
import com.app.ktk.bean.ExamCode;
import com.app.ktk.bean.ExamSubject;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.ktk.core.event.HomeReloadEvent;
import app.ktk.database.ExamDatabase;
import app.listener.SubjectClickListener;
import app.user.session.UserSession;
import app.util.AppUtils;

/**
 * Subject chooser for the current exam: one subject can be marked; confirming saves it as the
 * chosen subject and the selected page, and Home rebuilds its subject pages.
 */
public class SelectSubjectActivity extends BaseActivity {

    /**
     * The subject that confirm saves; it stays null when no subject matched the saved id, and then
     * confirm saves nothing.
     */
    public ExamSubject selectedSubject;
    public ExamCode examCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_subject);
        ((TextView) findViewById(R.id.tv_title)).setText("选择科目");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        examCode = UserSession.findExamCode();
        List<ExamSubject> subjects = new ArrayList<>();
        // Without a current exam, the list stays empty and examCode stays null, so confirm only
        // closes the screen.
        if (examCode != null) {
            subjects = ExamDatabase.getInstance().getExamSubjects(examCode.code);
            // The saved selection is kept as a string per exam code; it is parsed here so it can
            // be compared with the numeric SubjectID.
            int savedId = AppUtils.parseIntSafe(UserSession.getSubjectSelect(examCode.code));
            for (ExamSubject subject : subjects) {
                // Every subject's flag is rewritten, which clears any stale true. If ids repeat,
                // each matching row shows as marked, but selectedSubject ends up as the last
                // match.
                subject.isSelect = subject.SubjectID == savedId;
                if (subject.isSelect) selectedSubject = subject;
            }
        }
        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SubjectAdapter(this, subjects));
        findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
    }

    public void confirm() {
        if (examCode != null && selectedSubject != null) {
            // The same id string is stored both as the chosen subject and as the selected page for
            // this exam code, and both saves happen before the event is posted.
            String subjectId = String.valueOf(selectedSubject.SubjectID);
            UserSession.saveSubject(examCode.code, subjectId);
            UserSession.saveSubjectSelect(examCode.code, subjectId);
            EventBus.getDefault().post(new HomeReloadEvent());
        }
        // finish runs whether or not anything was saved.
        finish();
    }

    public static class SubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final SelectSubjectActivity activity;
        /**
         * The same list built in the activity's onCreate; its elements are what
         * SubjectClickListener receives.
         */
        public final List<ExamSubject> subjects;

        public SubjectAdapter(SelectSubjectActivity activity, List<ExamSubject> subjects) {
            this.activity = activity;
            this.subjects = subjects;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_code, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ExamSubject subject = subjects.get(position);
            TextView tv = (TextView) holder.itemView;
            tv.setText(subject.title);
            tv.setSelected(subject.isSelect);
            tv.setOnClickListener(new SubjectClickListener(this, subject));
        }

        @Override
        public int getItemCount() {
            return subjects.size();
        }
    }
}
