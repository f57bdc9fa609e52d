/*
 * Shares one Handler on the main looper, so postDelayed runs the task on the UI thread after delay
 * milliseconds.
 */
package app.html;

import android.os.Handler;
import android.os.Looper;

/**
 * global handler for easy use
 */

public class AppHandler {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final boolean postDelayed(Runnable run, long delay) {
        return mainHandler.postDelayed(run, delay);
    }
}
