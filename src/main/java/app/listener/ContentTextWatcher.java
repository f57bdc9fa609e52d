package app.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.app.ktk.activity.EditActivity;

/**
 * Shows the clear button of the edit screen only while its field holds text.
 */
public class ContentTextWatcher implements TextWatcher {

    public final EditActivity activity;

    public ContentTextWatcher(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The field's current text is read, as in the other watchers, rather than the sequence
        // passed in.
        if (activity.contentEdit != null) {
            // Only contentEdit is checked for null. clearView is used whenever the field exists,
            // so both must be assigned before any text changes.
            if (!TextUtils.isEmpty(activity.contentEdit.getText().toString())) {
                activity.clearView.setVisibility(View.VISIBLE);
            } else {
                activity.clearView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
