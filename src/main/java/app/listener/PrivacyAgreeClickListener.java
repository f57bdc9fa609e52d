/*
 * Handles the agree button of the privacy dialog on WelcomeActivity: it closes the common dialog,
 * runs the confirm path, and then records agreement in preferences.
 */
package app.listener;

import android.content.SharedPreferences;
import android.view.View;

public class PrivacyAgreeClickListener implements View.OnClickListener {
    public final PrivacyDialogCallback privacyDialog;

    public PrivacyAgreeClickListener(PrivacyDialogCallback privacyDialog) {
        this.privacyDialog = privacyDialog;
    }

    @Override
    public void onClick(View v) {
        privacyDialog.activity.commonDialog.dismiss();
        privacyDialog.onConfirm();
        SharedPreferences.Editor edit = privacyDialog.activity.dialogHelper.preferences.edit();
        edit.putBoolean("is_user_agree_privacy", true);
        // apply saves the flag asynchronously.
        edit.apply();
    }
}
