/*
 * Closes the more-options dialog and reloads the link web screen's current URL, passing the
 * activity's headers map. It calls updateAppInfoHeader with that URL before loading.
 */
package app.listener;

import android.view.View;

import com.app.ktk.activity.LinkWebActivity;

import app.util.AppUtils;

public class LinkLoadListener implements View.OnClickListener {

    public final LinkWebActivity activity;

    public LinkLoadListener(LinkWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.moreDialog != null) {
            activity.moreDialog.dismiss();
        }
        String url = LinkWebActivity.getCurrentUrl(this.activity);
        if (!AppUtils.isNullOrEmptyString(url)) {
            activity.updateAppInfoHeader(url);
            activity.webView.loadUrl(url, activity.headers);
        }
    }
}
