package app.ui.recycler.callback;

import android.view.View;

/**
 * Long-press callback of the two-level list.
 */
public interface ItemSelector {

    void onGroupLongClick(int groupPosition, int groupIndex, View groupView);

    void onChildLongClick(int itemPosition, int groupIndex, int childPosition, View childView);
}
