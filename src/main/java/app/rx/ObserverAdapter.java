package app.rx;

import c.a.a.b.j;
import c.a.a.c.c_2;

/**
 * 观察者类型
 */
public class ObserverAdapter<T> implements j<T> {
    public void onValue(T value) {
        //for extended class to impl
    }

    @Override
    public void onError(Throwable e) {
        // Subclasses must treat null as a failure.
        onValue(null);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(c_2 d) {

    }

    @Override
    public void onNext(T t) {
        onValue(t);
    }
}
