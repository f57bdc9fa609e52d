package app.net;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Subscribes upstream on the io scheduler, delivers on the Android main thread, then applies a
 * one-second timed operator.
 */
public class SchedulerTransformer implements ObservableTransformer {
    @Override
    public ObservableSource apply(Observable upstream) {
        // Upstream work runs on io; downstream callbacks are delivered on the main thread.
        Observable scheduled = upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        TimeUnit unit = TimeUnit.SECONDS;
        Scheduler scheduler = Schedulers.computation();
        // Same null checks that RxJava's own timed operators make before building the operator.
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // one-second timed operator on the computation scheduler
        return new c.a.a.f.e.b.e_2<>(scheduled, 1L, unit, scheduler);
    }
}
