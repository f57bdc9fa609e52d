package app.net;

import android.util.Log;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Raw Observer; onNext casts each item to JsonObject, so a stream of any other type throws
 * ClassCastException.
 */
public abstract class ResultObserver implements Observer {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object o) {
        onSuccess((JsonObject) o);
    }

    public abstract void onSuccess(JsonObject result);

    @Override
    public void onError(Throwable e) {
        // The "" prefix keeps a null message from reaching Log as null.
        Log.e("Observer---onError", "" + e.getMessage());
        onFailure(e);
    }

    public abstract void onFailure(Throwable e);

    @Override
    public void onComplete() {
        Log.e("Observer---onComplete", "");
    }
}
