/*
 * Clips its children to the layout's bounds with rounded top corners and square bottom corners,
 * like the top of a bottom sheet. The radius is held in dp and converted to pixels on every draw,
 * and setting it triggers a redraw.
 */
package com.garmetro.ybactionsheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.util.AppUtils;

public class ActionsheetGroup extends RelativeLayout {
    /**
     * The default is 10 dp.
     */
    public float cornerRadius =10;
    public ActionsheetGroup(Context context) {
        super(context);
    }

    public ActionsheetGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionsheetGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        Path path = new Path();
        // The eight values are x and y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top corners are rounded.
        path.addRoundRect(
                new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()),
                new float[]
                        {
                                AppUtils.dpToPxFloat(cornerRadius,getContext()),
                                AppUtils.dpToPxFloat(cornerRadius,getContext()),
                                AppUtils.dpToPxFloat(cornerRadius,getContext()),
                                AppUtils.dpToPxFloat(cornerRadius,getContext()),
                                0,
                                0,
                                0,
                                0
                        }, Path.Direction.CW);
        // The clip applies only to the children drawn by dispatchDraw, not to this view's own
        // background.
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
    }
    public void setCornerRadius(float cornerRadius){
        this.cornerRadius = cornerRadius;
        // This redraws so the next dispatchDraw uses the new radius.
        invalidate();
    }
}
