/*
 * Click handler that closes the activity's tip dialog and then calls sendVerifyCode(true) on the
 * activity.
 */
package app.listener;

import android.view.View;

import com.app.ktk.activity.ChangePhoneStep2Activity;

public class ChangePhoneStep2SubmitListener implements View.OnClickListener {

    public final ChangePhoneStep2Activity activity;

    public ChangePhoneStep2SubmitListener(ChangePhoneStep2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tipDialog.dismiss();
        // The dialog is dismissed before this call, so it is already closed when the send begins.
        activity.sendVerifyCode(true);
    }
}
