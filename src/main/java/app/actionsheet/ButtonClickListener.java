/*
 * Forwards a view click to onButtonClicked of the sheet's builder.selectListener, passing along
 * the sheet.
 */
package app.actionsheet;

import android.view.View;

import com.garmetro.ybactionsheet.ActionSheetView;

public class ButtonClickListener implements View.OnClickListener
{
    public final ActionSheetView sheetView;

    public ButtonClickListener(ActionSheetView actionSheetView)
    {
        this.sheetView = actionSheetView;
    }

    @Override
    public void onClick(View v)
    {
        // Looked up at click time, so a listener set after this object is made still gets the
        // click. sheet.builder must be non-null by then.
        ActionSheetPresenter.ItemSelectListener listener = sheetView.builder.selectListener;

        if(listener != null)
        {
            listener.onButtonClicked(sheetView);
        }
    }
}
