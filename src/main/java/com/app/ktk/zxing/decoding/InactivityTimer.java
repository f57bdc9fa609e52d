/*
 * Arms one delayed task on its own daemon thread that finishes the activity on the UI thread once
 * the delay passes; the constructor arms it at once, and each onActivity call cancels the pending
 * task and schedules a fresh one, so at most one close is pending.
 */
package com.app.ktk.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Closes the scanner screen after five minutes without a scan; every scan starts the five minutes
 * again.
 */
public final class InactivityTimer {

    /**
     * 5 * 60 gives 300, read as seconds by the schedule call below.
     */
    public static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    public final Activity activity;
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "InactivityTimer");
            // As a daemon thread it does not by itself keep the process running.
            thread.setDaemon(true);
            return thread;
        }
    });
    public ScheduledFuture<?> inactivityFuture;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public void onActivity() {
        if (inactivityFuture != null) {
            // cancel(true) also interrupts the task if it has already started.
            inactivityFuture.cancel(true);
        }
        inactivityFuture = executor.schedule(new Runnable() {
            @Override
            public void run() {
                // The executor thread is not the UI thread, so finish is posted there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                });
            }
        }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
    }
}
