/*
 * Backs a sectioned answer sheet: the same numbered, status-styled cells as GridAdapter, plus
 * sticky section headers through StickyHeaderProvider. getHeaderId returns each item's own header
 * id, and getHeaderView titles a header with that item's chapter name and question count. Unlike
 * GridAdapter, getView never changes bold and uses different text colors for the status 1 and -1
 * cells. The caller sets selectedPosition and the list, and must refresh the view itself.
 */
package app.exam.sheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.exam.core.common.widgetlistener.sticky.StickyHeaderProvider;

import com.app.ktk.R;
import com.app.ktk.exam.bean.ExamChapterInfo;

import java.util.List;

/**
 * 考试模块 - 答题卡分组适配器
 * 提供答题卡按章节分组的数据填充和样式设置
 */
public class SectionAdapter extends BaseAdapter implements StickyHeaderProvider {

    /**
     * 上下文环境
     */
    public Context context;
    /**
     * 章节信息列表
     */
    public List<ExamChapterInfo> chapters;

    /**
     * 当前选中位置
     */
    public int selectedPosition;

    /**
     * 构造函数 - 初始化上下文和章节列表
     *
     * @param context  上下文环境
     * @param chapters 章节信息列表
     */
    public SectionAdapter(Context context, List<ExamChapterInfo> chapters) {
        // Keeps the caller's list by reference.
        this.context = context;
        this.chapters = chapters;
    }

    /**
     * 获取章节头部ID
     * 用于标识同一章节的题目分组
     *
     * @param position 位置索引
     * @return 章节头部ID
     */
    @Override
    public long getHeaderId(int position) {
        // The id comes from the item itself, so the data alone decides the grouping.
        return chapters.get(position).getHeaderId();
    }

    /**
     * 获取指定位置的章节头部视图
     *
     * @param position    位置索引
     * @param convertView 可复用的视图
     * @param parent      父容器
     * @return 章节头部视图
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder headerHolder=null;
        // Headers use their own holder and layout, and are recycled the same way as the cells.
        if(convertView==null){
            headerHolder = new HeaderHolder();
            // Inflated against the parent with attachToRoot false, so the header's layout_
            // attributes apply without adding it to the parent yet.
            View headView = LayoutInflater.from(context).inflate(R.layout.item_bottom_sheet_grid_header, parent, false);
            headerHolder.titleView = headView.findViewById(R.id.answer_sheet_sticky_tv);
            headView.setTag(headerHolder);
            convertView = headView;
        }else{
            headerHolder = (HeaderHolder) convertView.getTag();
        }
        ExamChapterInfo item = chapters.get(position);
        // A null item leaves the recycled header's previous title.
        if(item!=null){
            // For example, name A with getCount 12 gives "A (12题)"; the count is the item's own
            // figure, not a tally of list items.
            headerHolder.titleView.setText(item.getChapterName()+" ("+item.getCount()+"题)");
        }
        return convertView;
    }

    /**
     * 获取列表项数量
     *
     * @return 题目总数
     */
    @Override
    public int getCount() {
        // A null list means zero cells.
        return chapters != null ? chapters.size() : 0;
    }

    /**
     * 获取指定位置的数据项
     *
     * @param position 位置索引
     * @return 章节信息对象
     */
    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    /**
     * 获取指定位置的列表项ID
     *
     * @param position 位置索引
     * @return 位置索引值
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取指定位置的列表项视图
     *
     * @param position    位置索引
     * @param convertView 可复用的视图
     * @param parent      父容器
     * @return 网格项视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder gridHolder=null;
        if(convertView==null){
            gridHolder = new ItemHolder();
            // A null parent means the item root's layout_ attributes are ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bottom_sheet_grid, null);
            gridHolder.serialView = convertView.findViewById(R.id.serial_tv);
            convertView.setTag(gridHolder);
        }else{
            gridHolder = (ItemHolder) convertView.getTag();
        }
        // Position 0 is labelled 1.
        gridHolder.serialView.setText((position+1)+"");
        //判断选中
        ExamChapterInfo item = chapters.get(position);
        // A null item leaves the recycled cell's previous styling.
        if(item!=null){
            // Every branch sets background and color, so recycled cells are restyled; bold is
            // never touched here.
            if(selectedPosition ==position){
                // Status 1 uses the _right drawables, -1 the _wrong ones, and other values the
                // plain ones.
                if(item.getStatus()==1){
                    gridHolder.serialView.setBackgroundResource(R.drawable.progress_item_right_select);
                    gridHolder.serialView.setTextColor(context.getResources().getColor(R.color.baseTextColor));
                }else if(item.getStatus()==-1){
                    gridHolder.serialView.setBackgroundResource(R.drawable.progress_item_wrong_select);
                    gridHolder.serialView.setTextColor(context.getResources().getColor(R.color.color_e4484a));
                }else {
                    gridHolder.serialView.setBackgroundResource(R.drawable.progress_item_select);
                    gridHolder.serialView.setTextColor(context.getResources().getColor(R.color.baseTextColor_black));
                }
            }else{
                if(item.getStatus()==1){
                    gridHolder.serialView.setBackgroundResource(R.drawable.progress_item_right);
                    gridHolder.serialView.setTextColor(context.getResources().getColor(R.color.baseTextColor));
                }else if(item.getStatus()==-1){
                    gridHolder.serialView.setBackgroundResource(R.drawable.progress_item_wrong);
                    gridHolder.serialView.setTextColor(context.getResources().getColor(R.color.color_e4484a));
                }else {
                    gridHolder.serialView.setBackgroundResource(R.drawable.progress_item);
                    gridHolder.serialView.setTextColor(context.getResources().getColor(R.color.baseTextColor_black));
                }
            }
        }
        return convertView;
    }

    /**
     * 答题卡章节头部视图持有者
     */
    public static class HeaderHolder {
        /**
         * Caches the header title view in the header view's tag.
         */
        public TextView titleView;
    }

    /**
     * 答题卡题目项视图持有者
     */
    private class ItemHolder {
        /**
         * Caches the cell's number view in the cell's tag.
         */
        public TextView serialView;
    }
}
