/*
 * Mirrors page load progress in LinkWebActivity's progress bar, hiding it 300 ms after progress
 * passes 90 and showing it again when a lower value arrives while it is hidden.
 */
package app.listener;

import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.app.ktk.activity.LinkWebActivity;

public class LinkWebChromeClient extends WebChromeClient {
    public final LinkWebActivity activity;

    public LinkWebChromeClient(LinkWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress > 90) {
            // Each report above 90 schedules its own hide on this thread's looper; e.g. 95 and
            // then 100 queue two hides.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.progressBar.setVisibility(View.INVISIBLE);
                }
            }, 300L);
        } else if (activity.progressBar.getVisibility() == View.INVISIBLE) {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
        activity.progressBar.setProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }
}
