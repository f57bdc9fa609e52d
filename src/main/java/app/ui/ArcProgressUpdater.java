/*
 * Feeds each frame of a value animation into an arc progress bar: the animator's current Float
 * value becomes the bar's progress, then invalidate makes the bar redraw.
 */
package app.ui;

import android.animation.ValueAnimator;

import com.app.ktk.widget.NewColorArcProgressBar;

public class ArcProgressUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final NewColorArcProgressBar progressBar;

    public ArcProgressUpdater(NewColorArcProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // 更新进度条的当前进度
        progressBar.currentProgress = (Float) animation.getAnimatedValue();
        progressBar.invalidate();
    }
}
