package app.listener;

import com.app.ktk.activity.FeedBackActivity;

import app.rx.ObserverAdapter;

/**
 * Observer that ignores both the value and the error.
 */
public class FeedBackEmptyObserver extends ObserverAdapter {
    public FeedBackEmptyObserver(FeedBackActivity activity) {
    }

    @Override
    public void onNext(Object t) {
    }

    @Override
    public void onError(Throwable e) {
    }
}
