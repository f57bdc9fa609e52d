/*
 * Confirms the privacy prompt for WelcomeActivity: the holder's dialog is dismissed when it exists
 * and is showing, and enterMain is called either way, so a null or hidden dialog does not block
 * entry.
 */
package app.listener;

import android.app.Dialog;

import com.app.ktk.activity.WelcomeActivity;

import app.privacy.PrivacyDialogHolder;
import app.privacy.PrivacyDialog;

public class PrivacyDialogCallback implements PrivacyDialog.PrivacyListener {
    public final WelcomeActivity activity;

    public PrivacyDialogCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        PrivacyDialogHolder dialogHelper = activity.dialogHelper;
        Dialog dialog = dialogHelper.dialog;
        if (dialog != null && dialog.isShowing()) {
            dialogHelper.dialog.dismiss();
        }
        activity.enterMain();
    }
}
