package app.listener;

import android.view.View;

import com.app.ktk.activity.ImageDetailActivity;

/**
 * Closes the image detail screen on click.
 */
public class ImageDetailCloseListener implements View.OnClickListener {
    public final ImageDetailActivity activity;

    public ImageDetailCloseListener(ImageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
