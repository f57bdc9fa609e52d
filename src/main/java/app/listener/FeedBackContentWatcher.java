/*
 * Watches the feedback content field: it caps the text at 500 characters, keeps the counter in
 * step, and styles the submit button as enabled only while both this field and the contact field
 * are non-empty.
 */
package app.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.app.ktk.R;
import com.app.ktk.activity.FeedBackActivity;

import app.html.ToastHelper;

public class FeedBackContentWatcher implements TextWatcher {
    public final FeedBackActivity activity;
    public String lastText = "";

    public FeedBackContentWatcher(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null) {
            return;
        }
        if (TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(activity.contactEdit.getText().toString())) {
            activity.submitView.setBackground(activity.getResources().getDrawable(R.drawable.btn_disable_bg_radius_100));
            activity.submitView.setTextColor(activity.getResources().getColor(R.color.baseTextColor_gray));
        } else {
            activity.submitView.setBackground(activity.getResources().getDrawable(R.drawable.btn_bg_radius_100));
            activity.submitView.setTextColor(activity.getResources().getColor(R.color.white));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Saves the text before each edit so that an over-long edit can be undone.
        lastText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().length() > 500) {
            // Restoring the saved text fires this watcher again, and that pass updates the
            // counter; e.g. pasting 3 characters into 500 gives 503, so the 500-character text
            // returns with a toast.
            activity.contentEdit.setText(lastText);
            new ToastHelper(activity).showToast("超过长度!", 1500L);
        } else {
            activity.contentCountView.setText(s.toString().length() + "/500");
        }
    }
}
