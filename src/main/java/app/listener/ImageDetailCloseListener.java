package app.listener;

import android.view.View;

import com.app.ktk.activity.ImageDetailActivity;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Closes the image detail screen on click or on a tap on the photo.
 */
public class ImageDetailCloseListener implements View.OnClickListener, PhotoViewAttacher.OnViewTapListener {
    public final ImageDetailActivity activity;

    public ImageDetailCloseListener(ImageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        activity.finish();
    }
}
