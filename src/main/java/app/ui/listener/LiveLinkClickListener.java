package app.ui.listener;

import android.content.Intent;
import android.view.View;

import com.app.ktk.activity.LinkWebActivity;
import com.app.ktk.bean.LiveBean;
import com.app.ktk.fragment.LiveFragment;

import app.util.AppUtils;

/**
 * Opens the live item's H5 page in LinkWebActivity using the adapter's context.
 */
public class LiveLinkClickListener implements View.OnClickListener {

    public final LiveFragment.LiveAdapter adapter;
    public final LiveBean bean;

    public LiveLinkClickListener(LiveFragment.LiveAdapter adapter, LiveBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        // Logged in: the lesson page needs the H5 login cookies; they are fetched unless the saved
        // ones are still valid.
        AppUtils.autoLogin();
        Intent intent = new Intent(this.adapter.context, LinkWebActivity.class);
        // LinkWebActivity reads the URL under the "EXTRA_URL" key; both sides must use the same
        // key.
        intent.putExtra("EXTRA_URL", this.bean.liveH5Url);
        this.adapter.context.startActivity(intent);
    }
}
