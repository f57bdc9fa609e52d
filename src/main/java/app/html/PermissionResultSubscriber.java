package app.html;

import b.j.a.a_2;

import c.a.a.b.j;
import c.a.a.c.c_2;

/**
 * Turns a permission stream into a single callback; on error the result is null.
 */
public abstract class PermissionResultSubscriber implements j {
    @Override
    public void onSubscribe(c_2 d) {
    }

    @Override
    public void onNext(Object o) {
        onPermissionResult((a_2) o);
    }

    @Override
    public void onError(Throwable e) {
        onPermissionResult(null);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onPermissionResult(a_2 result);
}
