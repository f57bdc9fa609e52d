package com.app.ktk.zxing;

import android.view.View;

/**
 * "相册" in the scanner's title bar: picks an image to look for a code in.
 */
public class AlbumClickListener implements View.OnClickListener {

    public final MipcaActivityCapture activity;

    public AlbumClickListener(MipcaActivityCapture activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Picking the image is left to MipcaActivityCapture.openAlbum, which takes the activity.
        MipcaActivityCapture.openAlbum(activity);
    }
}
