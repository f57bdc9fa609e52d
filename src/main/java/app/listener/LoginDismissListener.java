package app.listener;

import android.view.View;

import com.app.ktk.activity.LoginActivity;

/**
 * Closes the login loading dialog when its view is clicked; it sends no request.
 */
public class LoginDismissListener implements View.OnClickListener {

    public final LoginActivity activity;

    public LoginDismissListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadingDialog.dismiss();
    }

}
