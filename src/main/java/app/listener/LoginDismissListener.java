package app.listener;

import android.view.View;

import com.app.ktk.activity.LoginActivity;

/**
 * Closes the cancelled-account dialog of the login screen; it sends no request.
 */
public class LoginDismissListener implements View.OnClickListener {

    public final LoginActivity activity;

    public LoginDismissListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.logoffDialog.dismiss();
    }

}
