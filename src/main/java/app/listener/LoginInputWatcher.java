/*
 * Keeps the login screen's phone field decoration in step with its content on every text change.
 * While the field holds text, the clear button shows and the underline takes the base color. When
 * the field is empty, the button is hidden and the underline goes back to the line color.
 */
package app.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.app.ktk.R;
import com.app.ktk.activity.LoginActivity;

public class LoginInputWatcher implements TextWatcher {

    public final LoginActivity activity;

    public LoginInputWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The field itself is read rather than the s argument. A null field skips the update
        // entirely.
        EditText phoneInput = activity.phoneInput;
        if (phoneInput != null) {
            try {
                String phoneEditTextInput = phoneInput.getText().toString();
                if (!TextUtils.isEmpty(phoneEditTextInput)) {
                    activity.clearView.setVisibility(View.VISIBLE);
                    activity.phoneLine
                            .setBackgroundColor(activity.getResources().getColor(R.color.baseColor));
                } else {
                    activity.clearView.setVisibility(View.GONE);
                    activity.phoneLine.setBackgroundColor(activity.getResources().getColor(
                            R.color.baseLineColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
