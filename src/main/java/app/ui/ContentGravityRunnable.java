/*
 * After layout, left-aligns the dialog's content once it runs past three lines; shorter content
 * keeps the layout's alignment.
 */
package app.ui;

import android.view.Gravity;

public class ContentGravityRunnable implements Runnable {
    public final CommonDialog dialog;

    public ContentGravityRunnable(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.contentView.getLineCount() > 3) {
            dialog.contentView.setGravity(Gravity.LEFT);
        }
    }
}
