package app.ui.listener;

import app.cache.net.ResultCallback;
import app.exam.model.LiveLoadedEvent;
import app.user.session.UserSession;

import com.app.ktk.fragment.HomeFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Shared result handler for the home screen: caches the result, notifies subscribers, then stops
 * the refresh spinner.
 */
public class HomeDataListener implements ResultCallback {

    public final HomeFragment fragment;

    public HomeDataListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object result) {
        // Stored before the event is posted so subscribers reacting to LiveLoadedEvent can read the new
        // result.
        UserSession.lastResult = result;
        EventBus.getDefault().post(new LiveLoadedEvent());
        this.fragment.refreshLayout.setRefreshing(false);
        this.fragment.handleLiveData(result);
    }
}
