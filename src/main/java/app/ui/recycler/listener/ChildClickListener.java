/*
 * Handles a tap on a second-level chapter row: it finds the chapter through the activity reached
 * via the adapter's expander listener and opens the exam screen for it.
 */
package app.ui.recycler.listener;

import android.view.View;

import app.listener.ZjlxAdapterListener;

import app.ui.recycler.callback.SortEventListener;

import com.app.ktk.bean.DBAppExamSort;
import com.app.ktk.exam.ui.ExamActivity;
import com.app.ktk.widget.expandablerecyclerview.adapter.BaseRecyclerViewAdapter;
import com.app.ktk.widget.expandablerecyclerview.holder.BaseViewHolder;

/**
 * 二级item的点击监听
 */

public class ChildClickListener implements View.OnClickListener {
    public final BaseRecyclerViewAdapter adapter;
    public final int groupPosition;
    public final int childPosition;
    public final int itemPosition;
    public final BaseViewHolder holder;

    public ChildClickListener(BaseRecyclerViewAdapter adapter,int groupPosition, int childPosition, int itemPosition, BaseViewHolder holder) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.itemPosition = itemPosition;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Without an expander listener the tap does nothing; when one is set it must be a
        // ZjlxAdapterListener, since the cast happens outside the try.
        SortEventListener listener = adapter.itemExpander;
        if (listener != null) {
            ZjlxAdapterListener zjlxListener = (ZjlxAdapterListener) listener;
            try {
                // childPosition picks the entry in the activity's items and itemPosition picks its
                // child; a bad index or type is caught and logged.
                DBAppExamSort sort = (DBAppExamSort) zjlxListener.activity.items.get(childPosition).item.children.get(itemPosition);
                // Chapters with no questions are ignored.
                if (sort != null && sort.getTotalCount() > 0) {
                    ExamActivity.startBySort(zjlxListener.activity, sort.getSortID(), sort.getTitle());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
