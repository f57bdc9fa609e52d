/*
 * Handles a tap on one slot of the feedback image grid. A slot just past the last stored path
 * posts an add-image request on the event bus. Any other slot opens that image in the detail
 * screen with a fade transition.
 */
package app.feedback.image;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.app.ktk.R;
import com.app.ktk.activity.ImageDetailActivity;
import com.app.ktk.adapter.FeedBackImageAdapter;

import app.exam.model.AddImageEvent;

import org.greenrobot.eventbus.EventBus;

public class ImageClickListener implements View.OnClickListener {

    public final FeedBackImageAdapter adapter;
    public final int position;

    public ImageClickListener(FeedBackImageAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The slot after the last image is the "add image" entry
        if (adapter.imagePaths.size() == position) {
            EventBus.getDefault().post(new AddImageEvent(position));
        } else {
            // Stored entries are plain file paths, so the file scheme is prefixed before the path
            // goes out under the photo_url extra.
            String path = "file://" + adapter.imagePaths.get(position);
            Intent intent = new Intent(adapter.context, ImageDetailActivity.class);
            intent.putExtra("photo_url", path);
            adapter.context.startActivity(intent);
            ((Activity) adapter.context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }
}
