/*
 * Ring-shaped progress indicator: a light full circle with a blue arc drawn over it, starting at
 * the top and sweeping clockwise. initPaints gives both paints round-capped strokes 8 dp wide, and
 * onSizeChanged records the size that onDraw uses. setProgress animates from 0 to the target angle
 * over 750 ms through a CircleProgressUpdater built on this view.
 */
package com.app.ktk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.ui.CircleProgressUpdater;
import app.util.AppUtils;

public class CircleProgressView extends View {

    public int viewWidth = 0;
    public int viewHeight = 0;

    /**
     * Stroke width in dp. It is converted to pixels for the paints and halved as the inset in
     * onDraw.
     */
    public int strokeWidth = 8;

    public Paint backgroundPaint = new Paint();    //背景画笔
    public Paint progressPaint = new Paint();      //进度条画笔
    /**
     * Current arc angle in degrees, read by onDraw; setProgress resets it to 0 before animating.
     */
    public float sweepAngle = 0;                      //进度条实时角度控制
    public float targetAngle = 0;

    public Context context;

    public ValueAnimator animator;

    public CircleProgressView(Context context) {
        super(context);
        initPaints(context);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints(context);
    }

    public void initPaints(Context context) {
        this.context = context;
        backgroundPaint.setStrokeWidth(AppUtils.dipToPx(context, strokeWidth));
        backgroundPaint.setColor(Color.parseColor("#F3F6FB"));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setAntiAlias(true);

        progressPaint.setColor(Color.parseColor("#3A8FF7"));
        progressPaint.setStrokeWidth(AppUtils.dipToPx(this.context, strokeWidth));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the width less half the stroke (4 dp by integer division), so the
        // stroke stays inside the view horizontally. The radius comes from the width alone.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - AppUtils.dipToPx(context, strokeWidth / 2), backgroundPaint);
        // The oval uses the same 4 dp inset on both axes, so the arc lines up with the circle only
        // when the view is square.
        RectF oval = new RectF(AppUtils.dipToPx(context, strokeWidth / 2), AppUtils.dipToPx(context, strokeWidth / 2), viewWidth - AppUtils.dipToPx(context, strokeWidth / 2), viewHeight - AppUtils.dipToPx(context, strokeWidth / 2));
        // A start of -90 degrees puts the arc's origin at the top.
        canvas.drawArc(oval, -90, sweepAngle, false, progressPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
    }

    public void setProgress(float percent) {
        // percent is a fraction: 0.25 gives 90 degrees and 1 gives a full ring.
        targetAngle = 360 * percent;
        sweepAngle = 0;
        // Each call builds a new animator that runs from 0, so the arc always replays from empty.
        animator = ValueAnimator.ofFloat(0, targetAngle);
        animator.setDuration(750);
        animator.setTarget(sweepAngle);
        animator.addUpdateListener(new CircleProgressUpdater(this));
        animator.start();
    }

}
