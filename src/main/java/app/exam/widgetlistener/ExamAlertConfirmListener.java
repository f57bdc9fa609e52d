/*
 * Handles the confirm dialog that resets the current exam's saved progress. Cancel only closes the
 * dialog. Confirm closes it, then deletes records according to the type in the static
 * ExamActivity.examConfig. SXLX runs a raw delete on app_exam_lx for the session's SQH, code and
 * subject. MRYL, ZXLX, SCJ, CTJ and ZJLX pass their question list to deleteExamData. The progress
 * key is then blanked if present, and an ExamRecordResetEvent is posted for subscribers.
 */
package app.exam.widgetlistener;

import app.ktk.database.ExamDatabase;
import app.exam.model.ExamRecordResetEvent;
import app.util.AppUtils;
import app.user.session.UserSession;

import com.app.ktk.bean.ExamCode;
import com.app.ktk.bean.ExamSubject;
import com.app.ktk.exam.bean.ExamType;
import com.app.ktk.exam.ui.ExamActivity;
import com.app.ktk.exam.widget.ExamBottomView;
import com.garmetro.ybalert.AlertView;

import app.resources.AlertBuilder;
import org.greenrobot.eventbus.EventBus;

public class ExamAlertConfirmListener implements AlertBuilder.OnAlertClickListener {

    /**
     * The given bottom view is not kept.
     */
    public ExamAlertConfirmListener(ExamBottomView view) {
    }

    @Override
    public void onCancel(AlertView v) {
        v.dismiss();
    }

    @Override
    public void onConfirm(AlertView v) {
        v.dismiss();
        // The dialog is dismissed before this check, so it still closes when no exam config
        // exists.
        if (null == ExamActivity.examConfig) {
            return;
        }
        if (ExamActivity.examConfig.c_exam_type == ExamType.SXLX) {
            ExamDatabase database = ExamDatabase.getInstance();
            ExamCode examCode = ExamActivity.examConfig.c_exam_code;
            ExamSubject examSubject = ExamActivity.examConfig.c_exam_subject;
            // Both values are needed to build the WHERE clause. If either is null no rows are
            // deleted, but the progress reset and event below still run.
            if (examCode != null && examSubject != null) {
                database.execUserSql(new StringBuilder("delete from app_exam_lx where SQH = ").append(UserSession.defaultSqh).append(" and Code = ")
                        .append(examCode.code).append(" and SubjectID = ").append(examSubject.SubjectID)
                        .toString(), null);
            }
        } else if (ExamActivity.examConfig.c_exam_type == ExamType.MRYL) {
            ExamDatabase.getInstance().deleteExamData(ExamActivity.examConfig.c_exam_code, ExamActivity.examConfig.c_exam_subject, ExamActivity.examConfig.d_exam_data);
        } else if (ExamActivity.examConfig.c_exam_type == ExamType.ZXLX) {
            ExamDatabase.getInstance().deleteExamData(ExamActivity.examConfig.c_exam_code, ExamActivity.examConfig.c_exam_subject, ExamActivity.examConfig.d_exam_data);
        } else if (ExamActivity.examConfig.c_exam_type == ExamType.SCJ) {
            ExamDatabase.getInstance().deleteExamData(ExamActivity.examConfig.c_exam_code, ExamActivity.examConfig.c_exam_subject, ExamActivity.examConfig.d_exam_data);
        } else if (ExamActivity.examConfig.c_exam_type == ExamType.CTJ) {
            ExamDatabase.getInstance().deleteExamData(ExamActivity.examConfig.c_exam_code, ExamActivity.examConfig.c_exam_subject, ExamActivity.examConfig.d_exam_data);
        } else if (ExamActivity.examConfig.c_exam_type == ExamType.ZJLX) {
            ExamDatabase.getInstance().deleteExamData(ExamActivity.examConfig.c_exam_code, ExamActivity.examConfig.c_exam_subject, ExamActivity.examConfig.d_exam_data);
        }

        // The key is overwritten with an empty string rather than removed. This runs for every
        // type, including types no branch above matches.
        if (!AppUtils.isNullOrEmptyString(ExamActivity.examConfig.d_exam_progress_key)) {
            ExamDatabase.getInstance().putString(ExamActivity.examConfig.d_exam_progress_key, "");
        }
        // Posted whenever a config exists, even when no delete branch matched.
        EventBus.getDefault().post(new ExamRecordResetEvent());
    }
}
