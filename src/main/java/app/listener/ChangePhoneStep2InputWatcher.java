/*
 * Recolours the underline of the code field on the second change-phone screen as the user types.
 * The line takes the base colour while the field holds text and returns to the line colour once
 * the field is empty. The other two TextWatcher callbacks do nothing.
 */
package app.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.app.ktk.R;
import com.app.ktk.activity.ChangePhoneStep2Activity;

public class ChangePhoneStep2InputWatcher implements TextWatcher {

    public final ChangePhoneStep2Activity activity;

    public ChangePhoneStep2InputWatcher(ChangePhoneStep2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The field is read from the activity rather than from s, and the update is skipped while
        // the field is null. Any exception is printed and swallowed, and the line keeps its old
        // colour.
        if (activity.codeEdit!=null){
            try {
                String code = activity.codeEdit.getText().toString();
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

    }
}
