/*
 * Watches the contact field of the feedback form: it caps the text at 100 characters, updates the
 * contact counter, and styles the submit button as enabled only while both this field and the
 * content field are non-empty.
 */
package app.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.app.ktk.R;
import com.app.ktk.activity.FeedBackActivity;

import app.html.ToastHelper;

public class FeedBackTitleWatcher implements TextWatcher {
    public final FeedBackActivity activity;
    public String lastText = "";

    public FeedBackTitleWatcher(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null) {
            return;
        }
        if (TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(activity.contentEdit.getText().toString())) {
            activity.submitView.setBackground(activity.getResources().getDrawable(R.drawable.btn_disable_bg_radius_100));
            activity.submitView.setTextColor(activity.getResources().getColor(R.color.baseTextColor_gray));
        } else {
            activity.submitView.setBackground(activity.getResources().getDrawable(R.drawable.btn_bg_radius_100));
            activity.submitView.setTextColor(activity.getResources().getColor(R.color.white));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Records the text before each edit so that an edit past 100 characters can be rolled
        // back.
        lastText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().length() > 100) {
            // Resetting the contact field to the saved text re-enters this watcher within the cap;
            // e.g. typing a 101st character restores the 100-character text and shows a toast.
            activity.contactEdit.setText(lastText);
            new ToastHelper(activity).showToast("超过长度!", 1500L);
        } else {
            activity.contactCountView.setText(s.toString().length() + "/100");
        }
    }
}
