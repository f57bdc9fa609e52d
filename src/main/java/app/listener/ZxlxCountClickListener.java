/*
 * Starts ExamActivity's section practice from the adapter's activity, passing count.getTx() and
 * the name shown in the row. The name is read from the view holder at click time, so it is
 * whatever text the row shows then, not a value fixed at construction.
 */
package app.listener;

import android.view.View;

import com.app.ktk.activity.ZxlxActivity;
import com.app.ktk.bean.DBZxlxCount;
import com.app.ktk.exam.ui.ExamActivity;

public class ZxlxCountClickListener implements View.OnClickListener {
    public final ZxlxActivity.TypeCountAdapter adapter;
    public final DBZxlxCount count;
    public final ZxlxActivity.TypeCountAdapter.TypeCountViewHolder viewHolder;

    public ZxlxCountClickListener(ZxlxActivity.TypeCountAdapter adapter, DBZxlxCount count, ZxlxActivity.TypeCountAdapter.TypeCountViewHolder viewHolder) {
        this.adapter = adapter;
        this.count = count;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        ExamActivity.startSection(adapter.activity, count.getTx(), viewHolder.nameView.getText().toString());
    }
}
