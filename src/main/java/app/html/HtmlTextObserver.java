/*
 * Shows an HTML load result in a TextView: an emitted Spanned is set directly, and an error falls
 * back to the raw HTML with its image and line-break tags removed.
 */
package app.html;

import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import app.rx.ObserverAdapter;

public class HtmlTextObserver extends ObserverAdapter<Object> {
    public final TextView textView;
    public final String html;

    public HtmlTextObserver(TextView textView, String html) {
        this.textView = textView;
        this.html = html;
    }

    @Override
    public void onError(Throwable e) {
        // Only these tags are stripped; any other markup stays as literal text.
        String result = html.replaceAll("<img src=.+?>", "")
                .replaceAll("<img src='.+?>'", "")
                .replaceAll("<br/>", "");
        textView.setText(result);
    }

    @Override
    public void onNext(Object o) {
        if (o != null && o instanceof Spanned) {
            textView.setText((Spannable) o);
        }
    }
}
