/*
 * Forwards a long press on a top-level row to the adapter's item selector with the stored
 * positions and the row's group container; the press counts as handled even when no selector is
 * set.
 */
package app.ui.recycler.listener;

import android.view.View;

import com.app.ktk.widget.expandablerecyclerview.adapter.BaseRecyclerViewAdapter;
import com.app.ktk.widget.expandablerecyclerview.holder.BaseViewHolder;

/**
 * 一级Item 长按
 */
public class ItemLongClickListener implements View.OnLongClickListener {
    public final BaseRecyclerViewAdapter adapter;
    public final int groupPosition;
    public final int childPosition;
    public final BaseViewHolder holder;
    /**
     * 一级item的长按的监听
     */
    public ItemLongClickListener(BaseRecyclerViewAdapter adapter, int groupPosition, int childPosition, BaseViewHolder holder) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.itemSelector != null) {
            // Unlike the second-level version, no group index is computed; the two stored
            // positions are passed as they are.
            adapter.itemSelector.onGroupLongClick(groupPosition, childPosition, holder.groupContainer);
        }
        return true;
    }
}
