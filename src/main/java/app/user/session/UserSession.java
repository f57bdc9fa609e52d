/*
 * Holds process-wide settings as static fields and wraps the exam database's key-value store for
 * the chosen exam code and its subject data. Keys come from fixed templates with the code put in
 * place of {code}, so each exam code gets its own subject and subject-selection entries.
 * findSubject reads a subject row from that code's question data. findExamCode matches the stored
 * code against a category list read from a raw JSON resource.
 */
package app.user.session;

import android.database.Cursor;

import com.app.ktk.R;
import com.app.ktk.GarmetroApplication;
import com.app.ktk.bean.ExamCode;
import com.app.ktk.bean.ExamCodeBean;
import com.app.ktk.bean.ExamSubject;
import com.app.ktk.bean.UserInfoDefault;
import com.google.gson.reflect.TypeToken;

import app.ktk.database.ExamDatabase;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserSession {
    /**
     * Set once when the class loads, from UserInfoDefault.
     */
    public static String defaultSqh = UserInfoDefault.getSQH();
    public static String packageName = "";
    public static String channel = "other";
    public static String cacheDir = "";
    public static String appVersion = "0.0.0";
    public static String versionCode = "0";
    public static String feedbackContact = "";
    public static String feedbackContent = "";
    public static String feedbackExtra = "";
    public static String imageCacheDir = "";
    public static String otherCacheDir = "";
    public static Object lastResult = null;
    public static String webUserAgent = "";

    public static String getCurrentCode() {
        return ExamDatabase.getInstance().getAppValue("current_user_base_code", (Date) null);
    }

    public static void saveSubject(String code, String jsonData) {
        // For code 101 the key becomes current_user_base_101_subject. A null code throws, because
        // String.replace rejects a null replacement.
        ExamDatabase.getInstance().putString("current_user_base_{code}_subject".replace("{code}", code), jsonData);
    }

    public static void saveCode(String code) {
        ExamDatabase.getInstance().putString("current_user_base_code", code);
    }

    public static String getSubjectSelect(String code) {
        // Reads the entry written by saveSubjectSelect for the same code.
        return ExamDatabase.getInstance().getAppValue("current_user_base_{code}_subject_select".replace("{code}", code), (Date) null);
    }

    public static String getSubject(String code) {
        return ExamDatabase.getInstance().getAppValue("current_user_base_{code}_subject".replace("{code}", code), (Date) null);
    }

    public static void saveSubjectSelect(String code, String jsonData) {
        ExamDatabase.getInstance().putString("current_user_base_{code}_subject_select".replace("{code}", code), jsonData);
    }

    public static ExamSubject findSubject(String code, String subjectId) {
        String subjectSelect = getSubjectSelect(code);
        ExamSubject subject = null;
        // The lookup only runs once a selection is stored for this code. Without one the result is
        // null even if the row exists.
        if (AppUtils.isNullOrEmptyString(subjectSelect)) {
            return null;
        }
        Cursor cursor = ExamDatabase.getInstance().queryQuestion(code, "select * from app_exam_subject where SubjectID = " + subjectId, null);
        // A null cursor or no matching row leaves subject null.
        if (cursor != null) {
            try {
                // The last matching row wins
                if (cursor.moveToFirst()) {
                    do {
                        subject = new ExamSubject();
                        subject.SubjectID = cursor.getInt(cursor.getColumnIndex("SubjectID"));
                        subject.title = cursor.getString(cursor.getColumnIndex("title"));
                        subject.basic = cursor.getInt(cursor.getColumnIndex("basic"));
                    } while (cursor.moveToNext());
                }
            } finally {
                // Closed in finally so the cursor is released even if a column read throws.
                cursor.close();
            }
        }
        return subject;
    }

    public static ExamCode findExamCode() {
        String code = getCurrentCode();
        if (AppUtils.isNullOrEmptyString(code)) return null;
        // The category list is read and parsed from the raw resource again on every call.
        String categoryJson = AppUtils.readRawResource(GarmetroApplication.instance, R.raw.ktk_category, "utf-8");
        List<ExamCodeBean> data = (List<ExamCodeBean>) AppUtils.parseJsonList(categoryJson, new TypeToken<ArrayList<ExamCodeBean>>() {
        });
        if (data != null && data.size() > 0) {
            for (ExamCodeBean bean : data) {
                // Null groups and groups without codes are skipped. Groups are searched in list
                // order, and the first exam code equal to the stored one is returned.
                if (bean == null) continue;
                if (bean.data != null && bean.data.size() > 0) {
                    for (ExamCode examCode : bean.data) {
                        // Calling equals on code, which is known non-null here, lets a null
                        // examCode.code compare as false instead of throwing.
                        if (code.equals(examCode.code)) {
                            return examCode;
                        }
                    }
                }
            }
        }
        return null;
    }
}
