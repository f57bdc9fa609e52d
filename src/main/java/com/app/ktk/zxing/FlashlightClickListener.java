package com.app.ktk.zxing;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.app.ktk.R;
import com.app.ktk.zxing.camera.FlashlightManager;

/**
 * "打开手电筒" / "关闭手电筒": switches the torch of the scanner camera and the button's label and
 * icon with it. Without an open camera or a torch nothing changes.
 */
public class FlashlightClickListener implements View.OnClickListener {

    public final MipcaActivityCapture activity;

    public FlashlightClickListener(MipcaActivityCapture activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean on = !activity.flashlightOn;
        // The flag, label and icon change only after the torch call reports success, so they keep
        // matching the torch.
        if (!FlashlightManager.setFlashlight(on)) {
            return;
        }
        activity.flashlightOn = on;
        activity.flashlightText.setText(on ? "关闭手电筒" : "打开手电筒");
        Drawable drawable = activity.getResources().getDrawable(
                on ? R.drawable.scan_icon_electric_p : R.drawable.scan_icon_electric_n);
        // setCompoundDrawables draws with the drawable's own bounds, so these must be set first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        activity.flashlightText.setCompoundDrawables(null, drawable, null, null);
    }
}
