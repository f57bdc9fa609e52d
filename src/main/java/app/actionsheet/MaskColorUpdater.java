package app.actionsheet;

import android.animation.ValueAnimator;
import android.graphics.Color;

import com.garmetro.ybactionsheet.ActionSheetView;

/**
 * Sets the dialog window's background to the mask color once per animation frame, so the mask
 * fades with the animator.
 */
public class MaskColorUpdater implements ValueAnimator.AnimatorUpdateListener
{
    public final ActionSheetView sheetView;

    public MaskColorUpdater(ActionSheetView actionSheetView)
    {
        this.sheetView = actionSheetView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        try
        {
            // This cast needs an animator that yields Float values. Any other type throws, and the
            // catch below uses the plain mask color.
            float val = (float)animation.getAnimatedValue();
            // The animated value scales builder.maskAlpha. At a value of 0.5 with the default
            // maskAlpha of 0.8, colorWithAlpha receives 0.4.
            int colorInt = Color.parseColor(sheetView.getMaskColorWithAlpha(val * sheetView.builder.maskAlpha));
            // This throws if the dialog or its window is null; the catch handles that case.
            this.sheetView.getDialog().getWindow().getDecorView().setBackgroundColor(colorInt);
        }
        catch(Exception e)
        {
            // Any failure above falls back to getMaskColor() at full strength. This parse is outside
            // the try, so an unparsable string here is not caught.
            int colorInt = Color.parseColor(sheetView.getMaskColor());

            // Checked again because the failure above may have been the missing dialog or window
            // itself.
            if(this.sheetView.getDialog() != null && this.sheetView.getDialog().getWindow() != null)
            {
                this.sheetView.getDialog().getWindow().getDecorView().setBackgroundColor(colorInt);
            }
        }
    }
}
