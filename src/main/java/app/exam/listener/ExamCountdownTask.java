/*
 * Runs on the Timer's own background thread, so it only posts message 0 to the activity's handler;
 * while answering is false or the handler is null, each run does nothing, so ticks pause without
 * cancelling the timer.
 */
package app.exam.listener;

import com.app.ktk.exam.ui.ExamActivity;

import java.util.TimerTask;

/**
 * 考试计时任务，答题中时通知 Handler 刷新计时
 */
public class ExamCountdownTask extends TimerTask {

    private final ExamActivity activity;

    public ExamCountdownTask(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.answering && null != activity.handler) {
            activity.handler.sendEmptyMessage(0);
        }
    }
}
