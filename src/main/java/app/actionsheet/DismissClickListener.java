/*
 * Closes the sheet on any click on the view it is attached to, by calling dismiss() on the stored
 * ActionSheetView.
 */
package app.actionsheet;

import android.view.View;

import com.garmetro.ybactionsheet.ActionSheetView;

public class DismissClickListener implements View.OnClickListener
{
    public final ActionSheetView sheetView;

    public DismissClickListener(ActionSheetView actionSheetView)
    {
        this.sheetView = actionSheetView;
    }

    @Override
    public void onClick(View v)
    {
        sheetView.dismiss();
    }
}
