/*
 * Takes a sheet view but keeps nothing, and clicks do nothing.
 */
package app.actionsheet;

import android.view.View;

import com.garmetro.ybactionsheet.ActionSheetView;

public class NoOpClickListener implements View.OnClickListener
{
    public NoOpClickListener(ActionSheetView actionSheetView)
    {
    }

    @Override
    public void onClick(View v)
    {
    }
}
