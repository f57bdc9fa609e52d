/*
 * Keeps the phone field's helpers in step with its text on the second change-phone screen. While
 * the field holds any text, the clear button is shown and the underline takes the base colour.
 * Once it is empty, the button is set to GONE, which also removes it from the layout, and the line
 * goes back to the plain line colour.
 */
package app.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.app.ktk.R;
import com.app.ktk.activity.ChangePhoneStep2Activity;

public class ChangePhoneStep2TextWatcher implements TextWatcher {

    public final ChangePhoneStep2Activity activity;

    public ChangePhoneStep2TextWatcher(ChangePhoneStep2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The phone number is read from the activity, not from s, and a null field skips the
        // update. Any exception is printed and swallowed, leaving both views as they were.
        if (activity.phoneEdit!=null){
            try {
                String phone = activity.phoneEdit.getText().toString();
                if(!TextUtils.isEmpty(phone)){
                    activity.clearButton.setVisibility(View.VISIBLE);
                    activity.phoneLine.setBackgroundColor(activity.getResources().getColor(R.color.baseColor));
                }else{
                    activity.clearButton.setVisibility(View.GONE);
                    activity.phoneLine.setBackgroundColor(activity.getResources().getColor(R.color.baseLineColor));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
