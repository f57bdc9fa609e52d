/*
 * Passes an RxJava Observer's values to onValue for subclasses to override. An error also calls
 * onValue, with null, and subscribe and complete events do nothing.
 */
package app.rx;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 观察者类型
 */
public class ObserverAdapter<T> implements Observer<T> {
    public void onValue(T value) {
        //for extended class to impl
    }

    @Override
    public void onError(Throwable e) {
        onValue(null);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        onValue(t);
    }
}
