/*
 * Copies an emitted list of paths into the activity's selectedPaths, replacing the old selection;
 * a null or empty list leaves the previous selection untouched.
 */
package app.listener;

import com.app.ktk.activity.FeedBackActivity;

import java.util.List;

import app.rx.ObserverAdapter;

public class FeedBackListObserver extends ObserverAdapter {
    public final FeedBackActivity activity;

    public FeedBackListObserver(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValue(Object t) {
        List paths = (List) t;
        if (paths != null && paths.size() != 0) {
            activity.selectedPaths.clear();
            activity.selectedPaths.addAll(paths);
        }
    }
}
