/*
 * Popup dismiss callback that keeps nothing from the given activity and does nothing on dismiss.
 */
package app.exam.listener;

import com.app.ktk.exam.ui.ExamActivity;

import ui.popup.PopupView;

public class ExamActionPopupDismissListener implements PopupView.OnDismissListener {
    public ExamActionPopupDismissListener(ExamActivity activity) {
    }

    @Override
    public void dismiss() {
    }
}
