/*
 * Ignores each emitted value and each error delivered to it.
 */
package app.listener;

import app.rx.ObserverAdapter;

public class FeedBackEmptyObserver extends ObserverAdapter {

    @Override
    public void onNext(Object t) {
    }

    @Override
    public void onError(Throwable e) {
    }
}
