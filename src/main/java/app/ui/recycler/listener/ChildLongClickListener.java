/*
 * Forwards a long press on a second-level row to the adapter's item selector, together with the
 * group index the adapter computes from the group position and the row's child container.
 */
package app.ui.recycler.listener;

import android.view.View;

import com.app.ktk.widget.expandablerecyclerview.adapter.BaseRecyclerViewAdapter;
import com.app.ktk.widget.expandablerecyclerview.holder.BaseViewHolder;

/**
 * 二级Item 长按
 */
public class ChildLongClickListener implements View.OnLongClickListener {
    public final BaseRecyclerViewAdapter adapter;
    public final int groupPosition;
    public final int childPosition;
    public final BaseViewHolder holder;
    public ChildLongClickListener(BaseRecyclerViewAdapter adapter, int groupPosition, int childPosition, BaseViewHolder holder) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.itemSelector != null) {
            adapter.itemSelector.onChildLongClick(groupPosition, adapter.findGroupIndex(groupPosition), childPosition, holder.childContainer);
        }
        // Returning true consumes the long press even when no selector is set, so no ordinary
        // click follows it.
        return true;
    }

}
