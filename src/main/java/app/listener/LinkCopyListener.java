/*
 * Closes the more-options dialog, then copies the URL that the link web screen is currently
 * showing to the system clipboard and confirms with a toast shown for 1500 ms.
 */
package app.listener;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.app.ktk.activity.LinkWebActivity;

import app.util.AppUtils;
import app.html.ToastHelper;

public class LinkCopyListener implements View.OnClickListener {

    public final LinkWebActivity activity;

    public LinkCopyListener(LinkWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.moreDialog != null) {
            activity.moreDialog.dismiss();
        }
        String url = LinkWebActivity.getCurrentUrl(this.activity);
        // A null or empty URL, or a missing clipboard service, ends the tap with no copy and no
        // toast.
        if (!AppUtils.isNullOrEmptyString(url)) {
            ClipboardManager clipboard = (ClipboardManager) activity.context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(null, url);
                clipboard.setPrimaryClip(clip);
                new ToastHelper(activity.context).showToast("复制成功", 1500L);
            }
        }
    }
}
