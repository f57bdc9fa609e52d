package app.net;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Subscribes upstream on the io scheduler, delivers on the Android main thread, then applies a
 * one-second debounce.
 */
public class SchedulerTransformer implements ObservableTransformer {
    @Override
    public ObservableSource apply(Observable upstream) {
        // Upstream work runs on io; downstream callbacks are delivered on the main thread.
        Observable scheduled = upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // one-second debounce on the computation scheduler
        return scheduled.debounce(1L, TimeUnit.SECONDS, Schedulers.computation());
    }
}
