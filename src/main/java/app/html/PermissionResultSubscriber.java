/*
 * Turns an RxJava Observer of Permission into one method. Each emitted Permission goes to
 * onPermissionResult, and an error arrives there as null, so subclasses must treat null as a
 * denial.
 */
package app.html;

import com.tbruyelle.rxpermissions3.Permission;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class PermissionResultSubscriber implements Observer<Permission> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Permission o) {
        onPermissionResult(o);
    }

    @Override
    public void onError(Throwable e) {
        onPermissionResult(null);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onPermissionResult(Permission result);
}
