/*
 * Fills an answer-sheet grid with one numbered cell per ExamChapterInfo. Each cell shows its
 * 1-based position. Its background, text color and bold depend on the item's status and on whether
 * the position equals the public selectedPosition field. Callers change selectedPosition or the
 * list directly; the adapter never notifies its view, so the caller must trigger the refresh.
 */
package app.exam.sheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.ktk.R;
import com.app.ktk.exam.bean.ExamChapterInfo;

import java.util.List;

/**
 * 考试模块 - 答题卡网格适配器
 * 提供答题卡网格的数据填充和样式设置
 */
public class GridAdapter extends BaseAdapter {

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
     * @param context  上下文环境
     * @param chapters 章节信息列表
     */
    public GridAdapter(Context context, List<ExamChapterInfo> chapters) {
        // Stores the caller's list reference, so later changes to that list appear on the next
        // refresh.
        this.context = context;
        this.chapters = chapters;
    }

    /**
     * 获取列表项数量
     * @return 题目总数
     */
    @Override
    public int getCount() {
        // A null list yields zero cells instead of an exception.
        return chapters != null ? chapters.size() : 0;
    }

    /**
     * 获取指定位置的数据项
     * @param position 位置索引
     * @return 章节信息对象
     */
    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    /**
     * 获取指定位置的列表项ID
     * @param position 位置索引
     * @return 位置索引值
     */
    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not follow an item when the list changes.
        return position;
    }

    /**
     * 获取指定位置的列表项视图
     * @param position    位置索引
     * @param convertView 可复用的视图
     * @param parent      父容器
     * @return 网格项视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder gridHolder=null;
        // New cells are inflated and their TextView is cached in the tag; recycled cells reuse
        // that holder and skip findViewById.
        if(convertView==null){
            gridHolder = new ViewHolder();
            // Inflating with a null parent ignores the item root's layout_ attributes.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bottom_sheet_grid, null);
            gridHolder.serialView = convertView.findViewById(R.id.serial_tv);
            convertView.setTag(gridHolder);
        }else{
            gridHolder = (ViewHolder) convertView.getTag();
        }
        // Labels are 1-based: position 0 shows 1.
        gridHolder.serialView.setText((position+1)+"");
        //判断选中
        ExamChapterInfo item = chapters.get(position);
        // A null item keeps whatever styling the recycled cell last had.
        if(item!=null){
            // Each branch resets bold, background and color, so a recycled cell carries no styling
            // from its previous position.
            if(selectedPosition ==position){
                gridHolder.serialView.getPaint().setFakeBoldText(true);
                // Status 1 gets the _right drawables, -1 the _wrong ones, and any other value the
                // plain ones.
                if(item.getStatus()==1){
                    gridHolder.serialView.setBackgroundResource(R.drawable.progress_item_right_select);
                    gridHolder.serialView.setTextColor(context.getResources().getColor(R.color.color_2e87ff));
                }else if(item.getStatus()==-1){
                    gridHolder.serialView.setBackgroundResource(R.drawable.progress_item_wrong_select);
                    gridHolder.serialView.setTextColor(context.getResources().getColor(R.color.baseWarnColor));
                }else {
                    gridHolder.serialView.setBackgroundResource(R.drawable.progress_item_select);
                    gridHolder.serialView.setTextColor(context.getResources().getColor(R.color.baseTextColor_black));
                }
            }else{
                gridHolder.serialView.getPaint().setFakeBoldText(false);
                if(item.getStatus()==1){
                    gridHolder.serialView.setBackgroundResource(R.drawable.progress_item_right);
                    gridHolder.serialView.setTextColor(context.getResources().getColor(R.color.color_2e87ff));
                }else if(item.getStatus()==-1){
                    gridHolder.serialView.setBackgroundResource(R.drawable.progress_item_wrong);
                    gridHolder.serialView.setTextColor(context.getResources().getColor(R.color.baseWarnColor));
                }else {
                    gridHolder.serialView.setBackgroundResource(R.drawable.progress_item);
                    gridHolder.serialView.setTextColor(context.getResources().getColor(R.color.baseTextColor_black));
                }
            }
        }
        return convertView;
    }

    /**
     * 答题卡网格项视图持有者
     * 用于复用视图提升列表性能
     */
    private class ViewHolder {
        public TextView serialView;
    }
}
