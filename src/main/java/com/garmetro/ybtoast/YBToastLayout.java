/*
 * Draws a toast background: on each draw it clips the canvas to a rounded rectangle sized from the
 * last onSizeChanged, fills it with backgroundColor at the given alpha, then draws the children
 * inside the same clip.
 */
package com.garmetro.ybtoast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.util.common.CommonUtils;
import app.toast.CustomToast;

public class YBToastLayout extends RelativeLayout {

	public int width, height;
	public String backgroundColor = "#111111";
	public double alpha = 0.8;
	public boolean circular = false;

	public YBToastLayout(Context context) {
		super(context);
	}

	public YBToastLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YBToastLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// Sets anti-aliasing and bitmap filtering on everything drawn to this canvas, so clipped
		// curves are smoothed.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		RectF rect = new RectF(0, 0, width, height);
		Path path = new Path();
		// When circular is set, half the height is the radius, giving round ends; otherwise the
		// radius is 5. Both values are converted with dpToPx.
		int radius = circular ? height/2:5;
		path.addRoundRect(rect, CustomToast.dpToPx(getContext(), radius),
				CustomToast.dpToPx(getContext(), radius), Path.Direction.CCW);
		// Clipping before the fill keeps both the colour and the children inside the rounded
		// shape.
		canvas.clipPath(path);

		// A colour without a leading '#' is rewritten into the field with one, so Color.parseColor
		// can read it.
		if(!this.backgroundColor.startsWith("#")){
			this.backgroundColor = CommonUtils.newBuilder("#").append(this.backgroundColor).toString();
		}

		// Only a 7-character "#RRGGBB" gets alpha added, on each draw, so a later change of alpha
		// shows; the field itself keeps "#RRGGBB".
		String color = this.backgroundColor;
		if(this.backgroundColor.length() == 7){
			double alphaValue = Math.round(alpha * 100);//保留2位小数
			// For alpha 0.8: round(80) is 80, and 80/100*255 gives 204, which is hex CC, so the
			// colour becomes #CC111111; a result below 16, such as 5, is padded to 05.
			alphaValue = Math.round(alphaValue/100*255);//换算成0~255的透明度
			String alphaHex = Integer.toHexString((int)alphaValue);
			alphaHex = alphaHex.toUpperCase();
			if(alphaHex.length() == 1){
				alphaHex = CommonUtils.concatPair("0", alphaHex);
			}

			String rgb = this.backgroundColor.substring(1, this.backgroundColor.length());
			color = CommonUtils.newBuilderPair("#", alphaHex).append(rgb).toString();
		}

		canvas.drawColor(Color.parseColor(color));

		super.dispatchDraw(canvas);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
	}
}
