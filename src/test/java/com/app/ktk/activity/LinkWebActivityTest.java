/*
 * Starts a stub API server on a free port for the whole class and points the app at it through the
 * "ktk.api.base" system property, so LinkWebActivity loads external page addresses from that
 * server. Each test builds the real activities under Robolectric, reads the address the WebView
 * shadow recorded, and fetches it over HTTP to confirm the stub really serves the page. The first
 * test follows the first link in WelcomeActivity's privacy dialog. The second opens a lesson page
 * and exercises the progress bar, the three-button more-sheet and the title bridge.
 */
package com.app.ktk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ktk.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ktk.server.ApiStubServer;

/** The in-app web page: opened from the privacy dialog's links and from a lesson, with its more-sheet. */
@RunWith(RobolectricTestRunner.class)
public class LinkWebActivityTest {

    /**
     * Base URL of the stub server, set once before any test and used to build the expected
     * rewritten address.
     */
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the property must be set before any activity is
        // built, since the app reads it to choose its API host.
        base = ApiStubServer.start(0).baseUrl();
        System.setProperty("ktk.api.base", base);
    }

    @AfterClass
    public static void stopServer() {
        // Clearing the property after stopping keeps later test classes in the same JVM from
        // pointing at a stopped server.
        ApiStubServer.stop();
        System.clearProperty("ktk.api.base");
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole body from a real HTTP connection, proving the stub answers the loaded
        // address rather than only that the WebView was told to load it.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String loaded(LinkWebActivity page) {
        // After onPageFinished this becomes the javascript: call, so tests read the page address
        // before triggering that callback.
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    @Test
    public void thePrivacyLinkOpensThePolicyFromTheServer() throws Exception {
        // setup() takes WelcomeActivity through resume, which leaves the privacy dialog showing as
        // the latest dialog.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // Clicking the first span should start LinkWebActivity with the document address, still on
        // its public host, in EXTRA_URL.
        links[0].onClick(content);
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertEquals("https://docs.example/doc/secret.php?_ait=easy", intent.getStringExtra("EXTRA_URL"));

        LinkWebActivity page = Robolectric.buildActivity(LinkWebActivity.class, intent).setup().get();
        // The host is swapped for the stub: the base's trailing slash is stripped before the path
        // and query are appended, so the result has a single slash between them.
        assertEquals(base.replaceAll("/$", "") + "/doc/secret.php?_ait=easy", loaded(page));
        // The first load already carries the app-info header.
        assertTrue(shadowOf(page.webView).getLastAdditionalHttpHeaders().containsKey("Garmetro-Appinfo"));
        assertTrue(fetch(loaded(page)).contains("<title>隐私政策</title>"));
        assertEquals(View.GONE, page.ivMore.getVisibility());
        // EXTRA_SHOW_TITLE=false: the page's title stays out of the bar
        ((LinkWebActivity.TitleBridge) shadowOf(page.webView).getJavascriptInterface("success")).setWebTitle("隐私政策");
        // The bridge call is expected to post its work to the main looper, so idling it lets any
        // title update land before the check.
        ShadowLooper.idleMainLooper();
        assertEquals("", page.tvTitle.getText().toString());
    }

    @Test
    public void aLessonPageShowsItsTitleAndTheMoreSheetCopiesReloadsAndOpens() throws Exception {
        // Only EXTRA_URL is given, so the activity runs with its default title and more-button
        // behaviour.
        Intent intent = new Intent().putExtra("EXTRA_URL", "https://h5.exam.example/live/room.html?id=102");
        LinkWebActivity page = Robolectric.buildActivity(LinkWebActivity.class, intent).setup().get();
        // Kept now because onPageFinished later replaces the last loaded URL with a javascript:
        // call.
        String url = loaded(page);
        assertTrue(fetch(url).contains("<title>直播间</title>"));
        // Called directly, as the WebView would during a load; the progress bar mirrors the value,
        // here 40.
        shadowOf(page.webView).getWebChromeClient().onProgressChanged(page.webView, 40);
        assertEquals(40, page.progressBar.getProgress());

        LinearLayout buttons = moreSheet(page);
        assertEquals(3, buttons.getChildCount());
        // Button 0 copies the current page address to the clipboard.
        buttons.getChildAt(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With the activity's header map emptied, the reload below must still send the app-info
        // header.
        page.headers.clear();
        // Button 1 reloads the same address.
        moreSheet(page).getChildAt(1).performClick();
        assertEquals(url, loaded(page));
        assertTrue(shadowOf(page.webView).getLastAdditionalHttpHeaders().containsKey("Garmetro-Appinfo"));

        // Button 2 hands the address to an outside app through ACTION_VIEW.
        moreSheet(page).getChildAt(2).performClick();
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());

        // a finished load asks the page for its title through the "success" object
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, url);
        // The finished page is asked for its title by loading a javascript: URL that calls the
        // bridge registered as "success".
        assertTrue(loaded(page).startsWith("javascript:window.success.setWebTitle"));
        ((LinkWebActivity.TitleBridge) shadowOf(page.webView).getJavascriptInterface("success")).setWebTitle("直播间");
        ShadowLooper.idleMainLooper();
        assertEquals("直播间", page.tvTitle.getText().toString());
    }

    /**
     * Clicks the more button, idles so the dialog shows, and returns the button row of the latest
     * dialog; each call opens a fresh sheet, so callers use its children at once.
     */
    private static LinearLayout moreSheet(LinkWebActivity page) {
        page.ivMore.performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog().findViewById(R.id.ll_function);
    }
}
