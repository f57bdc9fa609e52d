/*
 * Closes the bottom view's showing popup, clears the reference to it and re-enables the collect
 * checkbox, reading all three from the bottom view's public fields.
 */
package app.exam.widgetlistener;

import com.app.ktk.exam.ui.ExamActivity;
import com.app.ktk.exam.widget.ExamBottomView;

/**
 * 考试底部视图-弹出窗口关闭任务
 */
public class PopupDismissTask implements Runnable {
    private final ExamBottomView bottomView;

    public PopupDismissTask(ExamBottomView bottomView) {
        this.bottomView = bottomView;
    }

    @Override
    public void run() {
        // Any failed guard skips the whole task: no popup or a hidden popup, no context or a
        // finishing activity, or no ckCollect. The cast expects the context to be an ExamActivity.
        if (null != bottomView.popupWindow && bottomView.popupWindow.isShowing()) {
            if (null != bottomView.context && !((ExamActivity) bottomView.context).isFinishing()) {
                if (null != bottomView.ckCollect) {
                    bottomView.popupWindow.dismiss();
                    // Clearing the field makes a later run find null and do nothing.
                    bottomView.popupWindow = null;
                    bottomView.ckCollect.setEnabled(true);
                }
            }
        }
    }
}
