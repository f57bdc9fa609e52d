/*
 * Shows a two-level list of DBAppExamSort records in a RecyclerView, as group rows followed by
 * child rows. rebuildVisibleItems flattens rootItems into visibleItems and childLists.
 * getItemViewType, onCreateViewHolder and onBindViewHolder then read visibleItems by position, and
 * findGroupIndex maps a row back to its group through rootItems and childLists. collapseGroup
 * removes a group's children from visibleItems, notifies the removed and shifted rows, and drops
 * the group's sort id from the subclass's expandedSortIds, which binding reads to rotate the
 * arrow. Expanding is left to the subclass through expandGroup.
 */
package com.app.ktk.widget.expandablerecyclerview.adapter;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.recycler.callback.ItemSelector;
import app.ui.recycler.callback.SortEventListener;
import app.ui.recycler.listener.ChildClickListener;
import app.ui.recycler.listener.ChildLongClickListener;
import app.ui.recycler.listener.ItemExpandClickListener;
import app.ui.recycler.listener.ItemLongClickListener;
import app.ui.recycler.model.ExpandableGroup;
import app.ui.recycler.model.ExpandableItem;

import com.app.ktk.R;
import com.app.ktk.activity.ZjlxActivity;
import com.app.ktk.bean.DBAppExamSort;
import com.app.ktk.widget.expandablerecyclerview.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Only works as ZjlxActivity.SortAdapter, because every bind and create path casts this to it.
 * visibleItems is the flat on-screen list: each group is followed by its children while it is
 * expanded. childLists.get(i) holds the children of rootItems.get(i).
 */
public abstract class BaseRecyclerViewAdapter<T, S, VH extends BaseViewHolder> extends RecyclerView.Adapter {

    /**
     * RootItems are the main item list passed to this adapter.
     **/
    public List<ExpandableItem> rootItems;
    /**
     * Adapter positions index straight into this list, so it must stay in step with every notify
     * call.
     */
    public List visibleItems = new ArrayList();

    /**
     * Rebuilt by rebuildVisibleItems; it can be shorter than rootItems because the build stops at
     * the first root item that is not a group.
     */
    public List<List<S>> childLists;
    public Context context;

    // Listeners
    public SortEventListener itemExpander;
    public ItemSelector itemSelector;

    /**
     * rebuildVisibleItems runs here, before any subclass constructor body, so a group already
     * marked expanded calls the subclass's expandGroup at that point.
     */
    public BaseRecyclerViewAdapter(Context context, List<ExpandableItem> items) {
        this.context = context;
        rootItems = items;
        rebuildVisibleItems();
        notifyDataSetChanged();

    }

    // <editor-fold desc="Adapter methods">


    @Override
    public int getItemCount() {
        // A null list yields 0 rows instead of throwing.
        return visibleItems == null ? 0 : visibleItems.size();
    }

    // 1: group row, 2: child row
    @Override
    public int getItemViewType(int position) {
        // Rows holding an ExpandableGroup are type 1; any other row, including a null entry, is
        // type 2.
        int viewType;
        Object item = visibleItems.get(position);

        if (item instanceof ExpandableGroup) {
            viewType = 1;
        } else {
            viewType = 2;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VH vholder = (VH) holder;
        Object item = visibleItems.get(position);
        // For a group row, indexOf normally gives -1 because a group is not among its own
        // children. A row found in neither list gets -1 here, childLists.get(-1) throws, and
        // childIndex falls back to 0.
        int groupIndex = findGroupIndex(position);
        int childIndex;
        try{
            childIndex = childLists.get(groupIndex).indexOf(item);
        }catch(IndexOutOfBoundsException e){
            Log.e("BaseRecyclerViewAdapter",e.getMessage());
            childIndex=0;
        }

        if (item instanceof ExpandableGroup) {
            Object data=((ExpandableGroup)item).data;
            // Binding relies on the concrete subclass for the holder's views and for
            // expandedSortIds.
            ZjlxActivity.SortAdapter adapter = (ZjlxActivity.SortAdapter) this;
            ZjlxActivity.SortAdapter.SortViewHolder chapterHolder = (ZjlxActivity.SortAdapter.SortViewHolder) vholder;
            DBAppExamSort sort = (DBAppExamSort) data;
            if (sort != null) {
                chapterHolder.titleView.setText(sort.getTitle());
                chapterHolder.countView.setText(sort.getDoCount() + "/" + sort.getTotalCount());
                // A sort id of -1 marks a special row: a fixed label in smaller text instead of a
                // number, and the collapsed arrow.
                if (sort.getSortID() == -1) {
                    chapterHolder.indexView.setText("\u5168");
                    chapterHolder.indexView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
                    chapterHolder.arrowIcon.setImageResource(R.drawable.ic_more2);
                    chapterHolder.arrowIcon.setTag(false);
                } else if (sort.getExpand() == 1) {
                    // The shown number is one-based, so the group at index 0 shows 1.
                    chapterHolder.indexView.setText(String.valueOf(groupIndex + 1));
                    chapterHolder.indexView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
                    chapterHolder.arrowIcon.setImageResource(R.drawable.ic_down);
                    chapterHolder.arrowIcon.setTag(true);
                } else {
                    chapterHolder.indexView.setText(String.valueOf(groupIndex + 1));
                    chapterHolder.indexView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
                    chapterHolder.arrowIcon.setImageResource(R.drawable.ic_more2);
                    chapterHolder.arrowIcon.setTag(false);
                }
                // Arrow rotation comes from expandedSortIds and is set separately from the icon
                // chosen by getExpand, so both apply to the same row.
                Set<Integer> expandedIds = adapter.expandedSortIds;
                if (expandedIds != null && expandedIds.contains(sort.getSortID())) {
                    chapterHolder.arrowIcon.setRotation(180.0F);
                } else {
                    chapterHolder.arrowIcon.setRotation(0.0F);
                }
                int progressRate = sort.getProgressRate();
                // The maximum is set before it is compared, so getMax returns 100 here. A rate of
                // 100 or more selects the full drawable; 99 keeps the normal one.
                chapterHolder.progressBar.setMax(100);
                if (progressRate >= chapterHolder.progressBar.getMax()) {
                    chapterHolder.progressBar.setProgressDrawable(adapter.context.getResources().getDrawable(R.drawable.chapter_progressbar_max));
                } else {
                    chapterHolder.progressBar.setProgressDrawable(adapter.context.getResources().getDrawable(R.drawable.chapter_progressbar));
                }
                chapterHolder.progressBar.setProgress(progressRate);
                chapterHolder.rightRateView.setText(sort.getRightRate() + "%");
            }
            // The listeners capture position and groupIndex at bind time, so rows whose positions
            // shift must be rebound to refresh them.
            vholder.groupContainer.setOnClickListener(new ItemExpandClickListener(this,position,groupIndex,vholder, item));
            vholder.groupContainer.setOnLongClickListener(new ItemLongClickListener(this,position,groupIndex,vholder));

        } else {
            ZjlxActivity.SortAdapter adapter = (ZjlxActivity.SortAdapter) this;
            ZjlxActivity.SortAdapter.SortViewHolder chapterHolder = (ZjlxActivity.SortAdapter.SortViewHolder) vholder;
            // Child rows hold the DBAppExamSort directly, while group rows wrap it in the group's
            // data field.
            DBAppExamSort sort = (DBAppExamSort) item;
            if (sort != null) {
                chapterHolder.titleView.setText(sort.getTitle());
                chapterHolder.countView.setText(sort.getDoCount() + "/" + sort.getTotalCount());
                int progressRate = sort.getProgressRate();
                chapterHolder.progressBar.setMax(100);
                if (progressRate >= chapterHolder.progressBar.getMax()) {
                    chapterHolder.progressBar.setProgressDrawable(adapter.context.getResources().getDrawable(R.drawable.chapter_progressbar_max));
                } else {
                    chapterHolder.progressBar.setProgressDrawable(adapter.context.getResources().getDrawable(R.drawable.chapter_progressbar));
                }
                chapterHolder.progressBar.setProgress(progressRate);
                chapterHolder.rightRateView.setText(sort.getRightRate() + "%");
            }
            vholder.childContainer.setOnClickListener(new ChildClickListener(this,position,groupIndex,childIndex,vholder));
            vholder.childContainer.setOnLongClickListener(new ChildLongClickListener(this,position,childIndex,vholder));
        }
    }

    @Override 
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 1 and 2 get a layout; getItemViewType never returns any other value.
        View view = null;

        if (viewType == 1) {
            view = ((ZjlxActivity.SortAdapter) this).inflater.inflate(R.layout.item_zjlx_group, parent, false);
        } else if (viewType == 2) {
            view = ((ZjlxActivity.SortAdapter) this).inflater.inflate(R.layout.item_zjlx_child, parent, false);
        }
        ZjlxActivity.SortAdapter adapter = (ZjlxActivity.SortAdapter) this;
		// SortViewHolder is an inner class, so it has to be created through the outer adapter
		// instance.
		return adapter.new SortViewHolder(context,view,viewType);
    }

    // </editor-fold>

    // <editor-fold desc="Helper methods">


    /**
     * This function processes rootItems & fills up the visibleItems
     */
    public final void rebuildVisibleItems() {
        if (visibleItems != null) {
            visibleItems.clear();
        }
        // An existing list is cleared rather than replaced, so references to it held elsewhere see
        // the rebuilt contents.
        if (childLists != null) {
            childLists.clear();
        }else{
            childLists=new ArrayList<>();
        }

        // Stage#1 Add first level parents to VISIBLE list.
        for (int i = 0; i < rootItems.size(); i++) {
            ExpandableGroup parent;
            // The loop stops at the first root item that is not a group, so later root items are
            // neither shown nor given a child list.
            if(rootItems.get(i).item instanceof ExpandableGroup){
                parent = (ExpandableGroup)rootItems.get(i).item;
                // Each earlier pass added exactly one entry, so index i equals the current size
                // and this appends, keeping childLists aligned with rootItems.
                childLists.add(i, parent.children);
            }else break;

            visibleItems.add(parent);
            // Stage#2 Now add nested objects
            if (parent.isExpandable()) {
                if (parent.expanded) {
                    // expandGroup runs before the children are added below, so it sees
                    // visibleItems with only the groups and children added so far.
                    expandGroup(parent);
                    // Children go directly after their parent, which keeps the flat order group,
                    // its children, next group.
                    visibleItems.addAll(parent.children);
                }
            }
        }
    }
    /**
     * Collapses the expanded group at the given position and removes its children from the visible list.
     */
    public final int collapseGroup(int itemIndex){
        Object item = visibleItems.get(itemIndex);
        ExpandableGroup group;
        int count;

        // -1 means nothing was changed or notified; a null row, a child row, a collapsed group and
        // a non-expandable group all end here.
        if(item==null)return -1;
        if(item instanceof ExpandableGroup){
            group = (ExpandableGroup) item;
            if(!group.expanded) {
                return -1;
            }
        }
        else {
            return -1;
        }

        // The size is taken after removal. With 10 rows, itemIndex 2 and 3 children, rows 3–5
        // are removed and the 4 rows from 3 are rebound.
        if (group.isExpandable()) {
            List children = group.children;
            // The group passed the expanded check above, so this always sets it to false.
            group.expanded = !group.expanded;
            // removeAll drops every element equal to one of the children, wherever it sits in
            // visibleItems.
            visibleItems.removeAll(children);
            count = visibleItems.size();
            notifyItemRangeRemoved(itemIndex + 1, children.size());
            // Rows below the group have moved up, so they are rebound to refresh the positions
            // their listeners hold.
            notifyItemRangeChanged(itemIndex+1,count-itemIndex-1);

            ZjlxActivity.SortAdapter adapter = (ZjlxActivity.SortAdapter) this;
            Object data = group.data;
            if (data instanceof DBAppExamSort) {
                DBAppExamSort sort = (DBAppExamSort) data;
                if (sort != null) {
                    // The set is created on demand so the remove below never runs on null;
                    // removing an id that is not present changes nothing.
                    if (adapter.expandedSortIds == null) {
                        adapter.expandedSortIds = new HashSet<>();
                    }
                    adapter.expandedSortIds.remove(sort.getSortID());
                }
            }
        }else
        return -1;
        // On success the group's own position is returned unchanged.
        return itemIndex;
    }
    /**
     * Called by rebuildVisibleItems for each expandable group already marked expanded, before its
     * children are appended.
     */
    public abstract void expandGroup(ExpandableGroup group);

    /**
     * Example: groups A (children a1, a2) and B give visibleItems [A, a1, a2, B]; index 2 finds a2
     * in childLists.get(0) and returns 0, and index 3 matches rootItems.get(1).item and returns 1.
     */
    public final int findGroupIndex(int viewIndex){
        Object item = visibleItems.get(viewIndex);
        int i;
        if (item instanceof ExpandableGroup) {
            for (i = 0; i < rootItems.size(); i++) {
                if (rootItems.get(i).item.equals(item)) {
                    return i;
                }
            }
        }
        // Child rows, and group rows that match no root item, are looked up here by membership in
        // each child list; the first list that contains the item wins.
        for (i=0;i<childLists.size();i++) {
            List list = childLists.get(i);
            if (list.contains(item)) {
                return i;
            }
        }
        return -1;
    }
    // </editor-fold>
}
