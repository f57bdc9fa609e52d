package com.app.ktk.zxing;

import android.view.View;

/**
 * The button of the scanner's "not found" dialog: closes the dialog.
 */
public class DismissListener implements View.OnClickListener {

    public final MipcaActivityCapture activity;

    public DismissListener(MipcaActivityCapture activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This closes only the dialog; the scanner stays open.
        activity.dialog.dismiss();
    }
}
