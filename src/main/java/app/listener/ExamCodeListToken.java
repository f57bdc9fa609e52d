package app.listener;

import com.app.ktk.activity.SelectExamActivity;
import com.app.ktk.bean.ExamCodeBean;

import java.util.ArrayList;

import b.g.a.f0.a_2;

// Type token for parsing the exam code list
public class ExamCodeListToken extends a_2<ArrayList<ExamCodeBean>> {
    public ExamCodeListToken(SelectExamActivity activity) {
    }
}
