/*
 * Copies each animated Float from a ValueAnimator into a CircleProgressView's sweepAngle and
 * invalidates the view, so it redraws at the new angle.
 */
package app.ui;

import android.animation.ValueAnimator;

import com.app.ktk.widget.CircleProgressView;

public class CircleProgressUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final CircleProgressView view;

    public CircleProgressUpdater(CircleProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.sweepAngle = (Float) animation.getAnimatedValue();
        view.invalidate();
    }
}
