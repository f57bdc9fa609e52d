/*
 * Watches the code field of the first change-phone screen and restyles two views as its text
 * changes: the underline below the field and the next-step button. A non-empty code gives the line
 * the base colour and gives the button its enabled background with white text. An empty code
 * returns both to their grey, disabled look. Only the look changes here; nothing checks the code's
 * length or content.
 */
package app.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.app.ktk.R;
import com.app.ktk.activity.ChangePhoneStep1Activity;

import app.util.AppUtils;

public class ChangePhoneStep1TextWatcher implements TextWatcher {

    public final ChangePhoneStep1Activity activity;

    public ChangePhoneStep1TextWatcher(ChangePhoneStep1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The field is read back from the activity rather than taken from s. Any exception is
        // printed and swallowed, and the line keeps its old colour.
        if (activity.codeInput!=null){
            try {
                String code = activity.codeInput.getText().toString();
                if(!TextUtils.isEmpty(code)){
                    activity.safeLine.setBackgroundColor(activity.getResources().getColor(R.color.baseColor));
                }else{
                    activity.safeLine.setBackgroundColor(activity.getResources().getColor(R.color.baseLineColor));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs after every edit, so the button follows each keystroke, including a paste or a
        // clear that empties the field.
        if (!AppUtils.isNullOrEmptyString(activity.codeInput.getText().toString())){
            activity.nextStepView.setBackgroundResource(R.drawable.btn_bg_radius_100);
            activity.nextStepView.setTextColor(activity.getResources().getColor(R.color.white));
        }else{
            activity.nextStepView.setBackgroundResource(R.drawable.btn_disable_bg_radius_100);
            activity.nextStepView.setTextColor(activity.getResources().getColor(R.color.baseTextColor_gray));
        }
    }
}
