/*
 * Every message, whatever its what value, is handled by calling the activity's tickTimer;
 * returning true keeps the Handler's own handleMessage from running.
 */
package app.exam.listener;

import android.os.Handler;
import android.os.Message;

import com.app.ktk.exam.ui.ExamActivity;

/**
 * 考试消息处理回调
 */
public class ExamMessageHandlerCallback implements Handler.Callback {
    private final ExamActivity activity;

    public ExamMessageHandlerCallback(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        activity.tickTimer();
        return true;
    }
}
