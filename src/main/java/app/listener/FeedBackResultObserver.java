package app.listener;

import com.app.ktk.activity.FeedBackActivity;

import app.rx.ObserverAdapter;

/**
 * Reports the submit result to the activity together with the image JSON.
 */
public class FeedBackResultObserver extends ObserverAdapter {
    public final FeedBackActivity activity;
    public final String message;

    public FeedBackResultObserver(FeedBackActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onError(Throwable e) {
        // Any error, including no network, is reported as a failed submission.
        FeedBackActivity.deleteImage(activity, message, false);
    }

    @Override
    public void onNext(Object t) {
        FeedBackActivity.deleteImage(activity, message, true);
    }
}
