/*
 * Recolours the line under the login screen's code field on every edit. The line uses the base
 * colour while the field holds text and the line colour when it is empty. Only onTextChanged does
 * any work; the before and after callbacks are empty.
 */
package app.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.app.ktk.R;
import com.app.ktk.activity.LoginActivity;

public class LoginTextWatcher implements TextWatcher {

    public final LoginActivity activity;

    public LoginTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is read back from codeInput, not from s. A null field skips the update, and any
        // exception is printed and swallowed.
        if (activity.codeInput!=null){
            try {
                String code = activity.codeInput.getText().toString();
                if(!TextUtils.isEmpty(code)){
                    activity.codeLine.setBackgroundColor(activity.getResources().getColor(R.color.baseColor));
                }else{
                    activity.codeLine.setBackgroundColor(activity.getResources().getColor(R.color.baseLineColor));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
