/*
 * After each page finishes loading, runs script in the activity's own WebView that passes
 * document.title to window.success.setWebTitle, so the page must expose that object.
 */
package app.listener;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.ktk.activity.LinkWebActivity;

public class LinkWebViewClient extends WebViewClient {
    public final LinkWebActivity activity;

    public LinkWebViewClient(LinkWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.webView.loadUrl("javascript:window.success.setWebTitle(document.title);");
    }
}
