/*
 * Passes the position of a clicked list row to onItemSelected of the sheet's
 * builder.selectListener as the index, together with the sheet.
 */
package app.actionsheet;

import android.view.View;
import android.widget.AdapterView;

import com.garmetro.ybactionsheet.ActionSheetView;

public class ItemClickListener implements AdapterView.OnItemClickListener
{
    public final ActionSheetView sheetView;

    public ItemClickListener(ActionSheetView sheetView)
    {
        this.sheetView = sheetView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Looked up on each click rather than stored, so the listener set on the builder at that
        // moment is the one used. A null listener drops the click.
        ActionSheetPresenter.ItemSelectListener listener = sheetView.builder.selectListener;

        if(listener != null)
        {
            listener.onItemSelected(position, sheetView);
        }
    }
}
