/*
 * When an Animation ends, clears it from the sheet's sheetView field if an animation is still
 * attached there. Start and repeat events are ignored.
 */
package app.actionsheet;

import android.view.View;
import android.view.animation.Animation;

import com.garmetro.ybactionsheet.ActionSheetView;

public class AnimationEndListener implements Animation.AnimationListener
{
    public final ActionSheetView sheetView;

    public AnimationEndListener(ActionSheetView actionSheetView)
    {
        this.sheetView = actionSheetView;
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }

    public void onAnimationEnd(Animation animation)
    {
        // The null checks stop a view that was never set, or a view with no animation left, from
        // throwing.
        View animatedView = sheetView.sheetView;

        if(animatedView != null && animatedView.getAnimation() != null)
        {
            sheetView.sheetView.clearAnimation();
        }
    }
}
