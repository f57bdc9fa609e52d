/*
 * An animator listener that, when a TipView's fade-out ends, detaches the tip's text view and then
 * its container from their parents.
 */
package app.tip;

import android.animation.Animator;
import android.view.ViewGroup;
import android.widget.TextView;

public class TipHideListener implements Animator.AnimatorListener {
    public final TipView tip;

    public TipHideListener(TipView toast) {
        this.tip = toast;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        TextView textView = tip.textView;
        // Only onAnimationEnd does any work, and nothing is removed when the tip has no text view.
        // The parent checks make a second call do nothing instead of throwing on a null parent.
        if(null != textView){
            textView.clearAnimation();
            if(tip.textView.getParent() != null){
                ((ViewGroup)tip.textView.getParent()).removeView(tip.textView);
            }
            if(tip.container.getParent() != null){
                ((ViewGroup)tip.container.getParent()).removeView(tip.container);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
