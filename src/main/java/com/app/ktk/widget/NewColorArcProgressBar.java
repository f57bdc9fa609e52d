/*
 * Draws a light background arc, then a coloured arc whose sweep is currentProgress over maxValues,
 * with currentProgress rounded and centred as text. setCurrentValues cancels any running animation
 * and starts a one-second ValueAnimator from 0 to the new value. onDraw reads currentProgress, not
 * currentValues, so the display only follows what the animator writes.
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

import app.ui.ArcProgressUpdater;
import app.util.AppUtils;

/**
 * Arc gauge of the result screens: a 270° arc filled by currentValues / maxValues, with the value
 * in its centre. The fill runs up from 0 (ArcProgressUpdater copies each animated value into
 * currentProgress).
 */
public class NewColorArcProgressBar extends View {

    /** the whole arc spans 270°, opening at the bottom */
    public static final float START_ANGLE = 135f;
    /**
     * The angles run clockwise from three o'clock, so the arc goes from 135° (lower left) to 405°,
     * that is 45° (lower right).
     */
    public static final float SWEEP_ANGLE = 270f;

    public float maxValues = 100;
    public float currentValues = 0;
    /** the value drawn now, animated towards currentValues */
    public float currentProgress = 0;
    public int color = Color.parseColor("#3A8FF7");
    public int textColor = Color.parseColor("#38434C");

    public Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF oval = new RectF();
    public ValueAnimator animator;

    public NewColorArcProgressBar(Context context) {
        super(context);
        initPaints(context);
    }

    public NewColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public NewColorArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public final void initPaints(Context context) {
        // Both arcs use the same 10dp stroke and lie on the same oval, so the coloured arc covers
        // the background exactly.
        int stroke = AppUtils.dipToPx(context, 10);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeWidth(stroke);
        backgroundPaint.setColor(Color.parseColor("#E8EEF6"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(stroke);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setMaxValues(float maxValues) {
        this.maxValues = maxValues;
        invalidate();
    }

    /** Sets the value and lets the arc run up to it. */
    public void setCurrentValues(float currentValues) {
        // Negative values are clamped to 0.
        this.currentValues = Math.max(0, currentValues);
        if (animator != null) {
            animator.cancel();
        }
        // The animation always starts from 0, so each new value replays the fill from empty.
        animator = ValueAnimator.ofFloat(0, this.currentValues);
        animator.setDuration(1000);
        animator.addUpdateListener(new ArcProgressUpdater(this));
        animator.start();
    }

    public void setColor(String color) {
        this.color = Color.parseColor(color);
        invalidate();
    }

    public void setTextColor(String textColor) {
        this.textColor = Color.parseColor(textColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half a stroke so the stroke is not clipped. For a 300×200 view with
        // a 20px stroke, size is 200 and the oval runs from 60 to 240 across and from 10 to 190
        // down.
        float half = progressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, backgroundPaint);
        // A maxValues of 0 or less gives an empty arc. The ratio is capped at 1, so 150 of 100
        // fills the arc while the text still shows 150.
        float ratio = maxValues <= 0 ? 0 : Math.min(1f, currentProgress / maxValues);
        progressPaint.setColor(color);
        // Nothing is drawn over the background while the progress is 0.
        if (ratio > 0) {
            canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * ratio, false, progressPaint);
        }
        textPaint.setColor(textColor);
        // The text size follows the gauge, at a quarter of the square's side.
        textPaint.setTextSize(size / 4);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(String.valueOf(Math.round(currentProgress)), getWidth() / 2f, baseline, textPaint);
    }
}
