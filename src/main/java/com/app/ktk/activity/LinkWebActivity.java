/*
 * Shows a web page inside the app, with a title bar that the page can set. onCreate rewrites the
 * requested address through ApiHost and turns on JavaScript and DOM storage. It attaches its own
 * view client, chrome client and TitleBridge, then loads the address together with the headers
 * map. The url, showTitle and headers fields hold the state that the bridge and the helper methods
 * read, and getCurrentUrl gives the live address. The Back key walks the WebView history before it
 * leaves the screen.
 */
package com.app.ktk.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.ktk.R;
import com.app.ktk.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.listener.LinkCopyListener;
import app.listener.LinkLoadListener;
import app.listener.LinkOpenListener;
import app.listener.LinkWebChromeClient;
import app.listener.LinkWebViewClient;
import app.net.ApiHost;
import app.net.AppInfoInterceptor;
import app.ui.MoreDialog;
import app.util.AppUtils;

/**
 * In-app web page. Extras: EXTRA_URL the page, EXTRA_SHOW_TITLE (default true) puts the page's title
 * into the title bar, EXTRA_SHOW_MORE (default true) shows the "more" button whose sheet copies
 * the link, reloads the page or opens it in a browser. Every load carries the Garmetro-Appinfo
 * header built for the page's _ait parameter.
 */
public class LinkWebActivity extends BaseActivity implements View.OnClickListener {

    public WebView webView;
    public ProgressBar progressBar;
    public TextView tvTitle;
    public ImageView ivBack, ivMore;
    public MoreDialog moreDialog;
    /** Extra headers sent with each loadUrl. */
    public Map<String, String> headers = new HashMap<>();
    /**
     * The rewritten address that was asked for; getCurrentUrl falls back to it.
     */
    public String url;
    /**
     * Read by TitleBridge on the UI thread; when false, the page's title never replaces the bar's
     * text.
     */
    public boolean showTitle;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_web);
        url = ApiHost.rewrite(getIntent().getStringExtra("EXTRA_URL"));
        showTitle = getIntent().getBooleanExtra("EXTRA_SHOW_TITLE", true);
        // Used only for the button's visibility here, so it is not kept in a field.
        boolean showMore = getIntent().getBooleanExtra("EXTRA_SHOW_MORE", true);

        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        ivMore = findViewById(R.id.iv_more);
        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.web_view);

        ivMore.setVisibility(showMore ? View.VISIBLE : View.GONE);
        ivBack.setOnClickListener(this);
        ivMore.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new LinkWebViewClient(this));
        webView.setWebChromeClient(new LinkWebChromeClient(this));
        // Registered before loadUrl so that the name already exists when the first page's scripts
        // run.
        webView.addJavascriptInterface(new TitleBridge(), "success");

        // A missing or empty EXTRA_URL leaves the WebView blank, and no header is built.
        if (!AppUtils.isNullOrEmptyString(url)) {
            // The header has to be in the map before loadUrl, which takes the headers at the
            // moment of the call.
            updateAppInfoHeader(url);
            webView.loadUrl(url, headers);
        }
    }

    /**
     * The page shown now, or the one asked for while nothing has loaded yet.
     */
    public static String getCurrentUrl(LinkWebActivity activity) {
        // Returns the requested url when the WebView field is null or getUrl gives nothing yet,
        // for example before the first page starts.
        String current = activity.webView == null ? null : activity.webView.getUrl();
        return AppUtils.isNullOrEmptyString(current) ? activity.url : current;
    }

    /**
     * Builds the Garmetro-Appinfo header for url; its _ait parameter picks the fields sent.
     */
    public void updateAppInfoHeader(String url) {
        // Overwrites the one entry, so the map always holds the header for the latest url passed
        // in.
        headers.put("Garmetro-Appinfo", AppInfoInterceptor.buildAppInfo("", url));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_more) {
            showMoreDialog();
        }
    }

    public void showMoreDialog() {
        // The sheet lists copy, reload and browser in this order.
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(moreItem("复制链接", R.drawable.ic_more_copy, new LinkCopyListener(this)));
        items.add(moreItem("刷新", R.drawable.ic_more_reload, new LinkLoadListener(this)));
        items.add(moreItem("浏览器打开", R.drawable.ic_more_browser, new LinkOpenListener(this)));
        // Builds a fresh dialog on each tap; moreDialog keeps the latest one so that onDestroy can
        // dismiss it.
        moreDialog = new MoreDialog(this, items);
        moreDialog.show();
    }

    /**
     * Builds one sheet entry: the label, the icon resource and the click listener, each under a
     * fixed key.
     */
    private static Map<String, Object> moreItem(String name, int drawable, View.OnClickListener listener) {
        Map<String, Object> item = new HashMap<>();
        item.put("buttonName", name);
        item.put("buttonDrawable", drawable);
        item.put("onClickListener", listener);
        return item;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes, so its window is not left attached to a destroyed
        // activity.
        if (moreDialog != null) {
            moreDialog.dismiss();
        }
        if (webView != null) {
            // Destroyed before super.onDestroy, to release the WebView's resources along with the
            // screen.
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The page's script object "success": LinkWebViewClient calls setWebTitle(document.title) after
     * each load.
     */
    public class TitleBridge {
        @JavascriptInterface
        public void setWebTitle(final String title) {
            // JavascriptInterface methods are called on a WebView thread, not the main thread, so
            // the view change is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (showTitle) {
                        tvTitle.setText(title);
                    }
                }
            });
        }
    }
}
