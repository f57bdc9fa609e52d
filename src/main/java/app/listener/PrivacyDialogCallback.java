package app.listener;

import android.app.Dialog;

import com.app.ktk.activity.WelcomeActivity;

import b.i.e.e_2;
import b.i.e.f_2;

/**
 * Closes the helper dialog if it is showing and enters the main screen.
 */
public class PrivacyDialogCallback implements f_2.e_2 {
    public final WelcomeActivity activity;

    public PrivacyDialogCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    public void a() {
        e_2 dialogHelper = activity.dialogHelper;
        Dialog dialog = dialogHelper.a;
        // Dismisses only when the dialog exists and is showing.
        if (dialog != null && dialog.isShowing()) {
            dialogHelper.a.dismiss();
        }
        activity.enterMain();
    }
}
