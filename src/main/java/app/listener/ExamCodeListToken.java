package app.listener;

import com.app.ktk.bean.ExamCodeBean;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

// Type token for parsing the exam code list
public class ExamCodeListToken extends TypeToken<ArrayList<ExamCodeBean>> {
}
