/*
 * Closes the more-options dialog and hands the link web screen's current URL to another app
 * through an ACTION_VIEW intent.
 */
package app.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.app.ktk.activity.LinkWebActivity;

import app.util.AppUtils;

public class LinkOpenListener implements View.OnClickListener {

    public final LinkWebActivity activity;

    public LinkOpenListener(LinkWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.moreDialog != null) {
            activity.moreDialog.dismiss();
        }
        String url = LinkWebActivity.getCurrentUrl(this.activity);
        // Null or empty URLs are dropped, and so are URLs with other schemes, such as file: or
        // javascript:, so no intent is sent for them.
        if (!AppUtils.isNullOrEmptyString(url)) {
            // Only web links are handed to an external browser
            if (url.startsWith("http://") || url.startsWith("https://")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.context.startActivity(intent);
            }
        }
    }
}
