package com.app.ktk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.app.ktk.R;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap does not flip the switch by
 * itself when a listener is set: the listener is told which state was asked for and calls
 * toggleSwitch to show it, so the visible state only changes once the setting is handled.
 */
public class SwitchView extends View {

    /**
     * toggleSwitch accepts only these two values.
     */
    public static final int STATE_SWITCH_OFF = 1;
    public static final int STATE_SWITCH_ON = 4;

    public int state = STATE_SWITCH_OFF;
    public SwitchListener listener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF track = new RectF();

    public interface SwitchListener {
        void onSwitchOn(View view);

        void onSwitchOff(View view);
    }

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, a tap only reports the requested state; the switch stays as
                // it is until toggleSwitch is called.
                boolean on = state == STATE_SWITCH_ON;
                if (listener == null) {
                    toggleSwitch(on ? STATE_SWITCH_OFF : STATE_SWITCH_ON);
                } else if (on) {
                    listener.onSwitchOff(SwitchView.this);
                } else {
                    listener.onSwitchOn(SwitchView.this);
                }
            }
        });
    }

    public void setOnStateChangedListener(SwitchListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the shown state without telling the listener.
     */
    public void setState(boolean on) {
        toggleSwitch(on ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
    }

    /**
     * @param state STATE_SWITCH_ON (4) or STATE_SWITCH_OFF (1); any other value is ignored
     */
    public void toggleSwitch(int state) {
        if (state != STATE_SWITCH_ON && state != STATE_SWITCH_OFF) {
            return;
        }
        this.state = state;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn when the padding leaves no room.
        if (width <= 0 || height <= 0) {
            return;
        }
        boolean on = state == STATE_SWITCH_ON;
        // With a corner radius of half the height, the track ends are semicircles.
        float radius = height / 2f;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(on ? ContextCompat.getColor(getContext(), R.color.baseColor)
                : ContextCompat.getColor(getContext(), R.color.baseLineColor));
        canvas.drawRoundRect(track, radius, radius, paint);
        // The thumb sits at the right end when on and at the left end when off, inset by 2px.
        float thumbRadius = radius - 2f;
        // The thumb is concentric with the rounded end. For a 100×40 track at x 0, it sits at x 80
        // when on and x 20 when off, with radius 18.
        float cx = on ? track.right - radius : track.left + radius;
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        canvas.drawCircle(cx, track.centerY(), thumbRadius, paint);
    }
}
