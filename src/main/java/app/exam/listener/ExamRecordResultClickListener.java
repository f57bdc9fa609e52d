/*
 * Rebuilds a past exam's results from one Examination record and opens ExamTestResultActivity with
 * them. The record holds question ids, correct answers and user answers as comma-separated
 * strings, read in parallel by index. Each index becomes an ExamData in the full list. Entries
 * whose user answer is non-empty and differs from the correct one also go to a wrong list. Both
 * lists are sent as intent extras, along with the elapsed time, the score and the full mark from
 * the exam rule.
 */
package app.exam.listener;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.ktk.database.ExamDatabase;

import com.app.ktk.exam.bean.ExamData;
import com.app.ktk.exam.bean.Examination;
import com.app.ktk.exam.ui.ExamTestRecordActivity;
import com.app.ktk.exam.ui.ExamTestResultActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试记录结果点击监听器
 */
public class ExamRecordResultClickListener implements View.OnClickListener {
    private final ExamTestRecordActivity.ExamRecordAdapter adapter;
    private final Examination examination;

    public ExamRecordResultClickListener(ExamTestRecordActivity.ExamRecordAdapter adapter, Examination examination) {
        this.adapter = adapter;
        this.examination = examination;
    }

    @Override
    public void onClick(View view) {
        List<ExamData> wrongList = new ArrayList<>();
        List<ExamData> allList = new ArrayList<>();
        // The full mark comes from the rule stored for this record's code and subject, both passed
        // as strings.
        int full = ExamDatabase.getInstance().findExamRule(String.valueOf(examination.getCode()), String.valueOf(examination.getSubjectID())).getRule().getFull();
        Intent intent = new Intent(adapter.activity, ExamTestResultActivity.class);

        String[] examIds = examination.getExamID().split(",");
        String[] examDas = examination.getExamDa().split(",");
        // Limit -1 keeps trailing empty fields: "A,B," gives three entries, so an unanswered last
        // question still has a slot at its index. The two splits above drop trailing empties.
        String[] userDas = examination.getUserDa().split(",", -1);

        for (int i = 0; i < examIds.length; i++) {
            ExamData examData = new ExamData();
            examData.baseId = Integer.parseInt(examIds[i]);
            String uda = userDas[i];
            String da = examDas[i];
            // R and W become the Chinese words for correct and wrong in both answers, so a
            // true/false pair still compares equal when the letters match.
            if ("R".equals(uda)) {
                uda = "正确";
            } else if ("W".equals(uda)) {
                uda = "错误";
            }
            if ("R".equals(da)) {
                da = "正确";
            } else if ("W".equals(da)) {
                da = "错误";
            }
            examData.userDa = uda;
            examData.tempUserDa = uda;
            examData.da = da;
            allList.add(examData);
            // An empty user answer counts as unanswered, not wrong. A user W against a correct R
            // becomes 错误 against 正确 and is added to the wrong list.
            if (!TextUtils.isEmpty(uda) && !TextUtils.equals(uda, da)) {
                wrongList.add(examData);
            }
        }
        intent.putExtra(ExamTestResultActivity.KEY_USER_EXAM_DATA, (ArrayList<ExamData>) allList);
        intent.putExtra(ExamTestResultActivity.KEY_USER_EXAM_WRONG_DATA, (ArrayList<ExamData>) wrongList);
        // Time taken is the difference between the end and begin getTime() values.
        intent.putExtra(ExamTestResultActivity.KEY_USE_TIME, examination.getEndDT().getTime() - examination.getBeginDT().getTime());
        intent.putExtra(ExamTestResultActivity.KEY_EXAM_SCORE, examination.getExamPoint());
        intent.putExtra(ExamTestResultActivity.KEY_EXAM_FULL, full);
        adapter.activity.startActivity(intent);
    }
}
