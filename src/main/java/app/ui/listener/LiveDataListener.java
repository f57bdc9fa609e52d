/*
 * Result callback for the live fragment. It stores the result in UserSession, posts a
 * LiveLoadedEvent on the default EventBus, stops the refresh indicator and hands the result to the
 * fragment. It touches views, so it has to run on the main thread.
 */
package app.ui.listener;

import app.cache.net.ResultCallback;
import app.exam.model.LiveLoadedEvent;
import app.user.session.UserSession;

import com.app.ktk.fragment.LiveFragment;

import org.greenrobot.eventbus.EventBus;

public class LiveDataListener implements ResultCallback {

    public final LiveFragment fragment;

    public LiveDataListener(LiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object result) {
        // Assigned before posting so LiveLoadedEvent subscribers see this result, not the previous one.
        UserSession.lastResult = result;
        EventBus.getDefault().post(new LiveLoadedEvent());
        this.fragment.refreshLayout.setRefreshing(false);
        this.fragment.handleLiveData(result);
    }

}
