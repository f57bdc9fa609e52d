/*
 * Handles the remove button on a feedback image slot by posting the slot position on the event
 * bus, which leaves the removal itself to a subscriber.
 */
package app.feedback.image;

import android.view.View;

import app.exam.model.CounterHolder;

import com.app.ktk.adapter.FeedBackImageAdapter;

import org.greenrobot.eventbus.EventBus;

public class ImageRemoveListener implements View.OnClickListener {

    public final FeedBackImageAdapter adapter;
    public final int position;

    public ImageRemoveListener(FeedBackImageAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The add-image slot sits at index size, so this check skips it and any position past the
        // list.
        if (adapter.imagePaths.size() > position) {
            EventBus.getDefault().post(new CounterHolder(position));
        }
    }
}
