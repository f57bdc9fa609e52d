/*
 * Holds a ZjlxActivity as a SortEventListener without overriding any of the interface's methods.
 */
package app.listener;

import com.app.ktk.activity.ZjlxActivity;

import app.ui.recycler.callback.SortEventListener;

public class ZjlxAdapterListener implements SortEventListener {
    public final ZjlxActivity activity;

    public ZjlxAdapterListener(ZjlxActivity activity) {
        this.activity = activity;
    }
}
