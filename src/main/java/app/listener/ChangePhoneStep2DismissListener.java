/*
 * Click handler that only closes the tip dialog on the second change-phone screen; it sends no
 * request and changes no other state.
 */
package app.listener;

import android.view.View;

import com.app.ktk.activity.ChangePhoneStep2Activity;

public class ChangePhoneStep2DismissListener implements View.OnClickListener {

    public final ChangePhoneStep2Activity activity;

    public ChangePhoneStep2DismissListener(ChangePhoneStep2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tipDialog.dismiss();
    }
}
