/*
 * Starts ExamActivity's sequence practice from the adapter's activity with the fixed title 全部试题 on
 * each click.
 */
package app.listener;

import android.view.View;

import com.app.ktk.activity.ZxlxActivity;
import com.app.ktk.exam.ui.ExamActivity;

public class ZxlxAllClickListener implements View.OnClickListener {
    public final ZxlxActivity.TypeCountAdapter adapter;

    public ZxlxAllClickListener(ZxlxActivity.TypeCountAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ExamActivity.startSequence(adapter.activity, "全部试题");
    }
}
