package com.app.ktk.zxing;

import android.view.View;

/**
 * The back arrow of the scanner: leaves without a result.
 */
public class ReturnClickListener implements View.OnClickListener {

    public final MipcaActivityCapture activity;

    public ReturnClickListener(MipcaActivityCapture activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This finishes the scanner; nothing is set as a result here.
        activity.finish();
    }
}
