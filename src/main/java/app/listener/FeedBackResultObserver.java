package app.listener;

import com.app.ktk.activity.FeedBackActivity;

import app.rx.ObserverAdapter;

/**
 * When the submit ends, clears the uploaded images (the image JSON) from the temporary folder,
 * keeping a copy of each only when the submit succeeded.
 */
public class FeedBackResultObserver extends ObserverAdapter {
    public final String message;

    public FeedBackResultObserver(String message) {
        this.message = message;
    }

    @Override
    public void onError(Throwable e) {
        // Any error, including no network, is reported as a failed submission.
        FeedBackActivity.deleteImage(message, false);
    }

    @Override
    public void onNext(Object t) {
        FeedBackActivity.deleteImage(message, true);
    }
}
