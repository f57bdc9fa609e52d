/*
 * Adapts an RxJava Observer of HttpResponse to two callbacks. Each onNext item goes to success,
 * and the terminal error is logged at debug level and then passed to error. onSubscribe ignores
 * the Disposable, so nothing here can cancel the stream.
 */
package app.net;

import android.util.Log;

import com.app.ktk.http.bean.HttpResponse;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class HttpObserver<T> implements Observer<HttpResponse<T>> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(HttpResponse<T> response) {
        success(response);
    }

    public abstract void success(HttpResponse<T> response);

    @Override
    public void onError(Throwable e) {
        Log.d("Observer---onError", "" + e.getMessage());
        error(e);
    }

    public abstract void error(Throwable e);

    @Override
    public void onComplete() {
        Log.d("Observer---onComplete", "");
    }
}
