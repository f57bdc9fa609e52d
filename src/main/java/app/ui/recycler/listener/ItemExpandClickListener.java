/*
 * Handles a tap on a top-level row. When the adapter has an expander listener, it first turns the
 * row's arrow and may open the exam screen for the row's chapter. Then, whether or not a listener
 * is set, it collapses the group if it is expanded, or inserts its children after it in the
 * adapter's visible list.
 */
package app.ui.recycler.listener;

import android.view.View;
import android.widget.ImageView;

import app.listener.ZjlxAdapterListener;

import app.ui.recycler.callback.SortEventListener;
import app.ui.recycler.model.ExpandableGroup;

import com.app.ktk.R;
import com.app.ktk.activity.ZjlxActivity;
import com.app.ktk.bean.DBAppExamSort;
import com.app.ktk.exam.ui.ExamActivity;
import com.app.ktk.widget.expandablerecyclerview.adapter.BaseRecyclerViewAdapter;
import com.app.ktk.widget.expandablerecyclerview.holder.BaseViewHolder;

import java.util.List;

/**
 * 一级item的展开折叠的监听
 */

public class ItemExpandClickListener implements View.OnClickListener {
    public final BaseRecyclerViewAdapter adapter;
    public final int position;
    public final int groupIndex;
    public final BaseViewHolder holder;
    public final Object data;
    /**
     * 接口回调
     * @param adapter 适配器
     * @param position 点击的position
     * @param groupIndex 分组下标
     * @param holder 一级item的holder
     * @param data 数据 (包含一级item、二级item)
     */
    public ItemExpandClickListener(BaseRecyclerViewAdapter adapter, int position, int groupIndex, BaseViewHolder holder, Object data) {
        this.adapter = adapter;
        this.position = position;
        this.groupIndex = groupIndex;
        this.holder = holder;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        SortEventListener listener = adapter.itemExpander;
        if (listener != null) {
            View groupView = holder.groupContainer;
            ZjlxAdapterListener zjlxListener = (ZjlxAdapterListener) listener;
            // 箭头可见且可展开时,根据当前角度旋转箭头
            ImageView arrowView = (ImageView) groupView.findViewById(R.id.iv_arrow);
            if (arrowView != null && arrowView.getVisibility() == View.VISIBLE && (Boolean) arrowView.getTag()) {
                // Rotations of 0, 360 and so on call rotateArrow with true, 180, 540 and so on
                // with false; other angles, such as 90, leave the arrow as it is.
                if (arrowView.getRotation() % 360.0F == 0.0F) {
                    ZjlxActivity.rotateArrow(zjlxListener.activity, true, arrowView);
                } else if (arrowView.getRotation() % 180.0F == 0.0F) {
                    ZjlxActivity.rotateArrow(zjlxListener.activity, false, arrowView);
                }
            }
            try {
                DBAppExamSort sort = (DBAppExamSort) zjlxListener.activity.items.get(groupIndex).item.data;
                // A sort ID of -1 starts the exam screen with only a fixed title and no sort ID.
                if (sort != null && sort.getSortID() == -1) {
                    ExamActivity.start(zjlxListener.activity, "\u5168\u90e8\u8bd5\u9898");
                } else if (sort != null && sort.getExpand() != 1 && sort.getTotalCount() > 0) {
                    // a top-level chapter without children is practised like a child chapter
                    ExamActivity.startBySort(zjlxListener.activity, sort.getSortID(), sort.getTitle());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // data is the row object passed in at construction; an expanded group is collapsed and
        // nothing else happens.
        if (data instanceof ExpandableGroup && ((ExpandableGroup) data).expanded){
            adapter.collapseGroup(position);
            return;
        }

        // 展开:将子项插入到分组之后
        Object item = adapter.visibleItems.get(position);
        if (item != null && item instanceof ExpandableGroup) {
            ExpandableGroup group = (ExpandableGroup) item;
            // Only a collapsed, expandable group is expanded, so its children are never inserted
            // twice.
            if (!group.expanded && group.isExpandable()) {
                List children = group.children;
                // XOR with true flips the flag, which the check above guarantees goes from false
                // to true before the rows are inserted.
                group.expanded ^= true;
                List dataList = adapter.visibleItems;
                int insertPosition = position + 1;
                dataList.addAll(insertPosition, children);
                adapter.notifyItemRangeInserted(insertPosition, children.size());
                // Rows after the inserted block have new positions, so everything from
                // insertPosition to the end is rebound; e.g. a group at 3 with 2 children, in a
                // list now 10 long, inserts 2 rows at 4 and refreshes rows 4 to 9.
                adapter.notifyItemRangeChanged(insertPosition, adapter.visibleItems.size() - insertPosition);
                adapter.expandGroup(group);
            }
        }
    }
}
