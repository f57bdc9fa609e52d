package app.listener;

import android.view.View;

import com.app.ktk.activity.ZxlxActivity;
import com.app.ktk.exam.ui.ExamActivity;

/**
 * Starts sequential practice over all questions.
 */
public class ZxlxAllClickListener implements View.OnClickListener {
    public final ZxlxActivity.TypeCountAdapter holder;

    public ZxlxAllClickListener(ZxlxActivity.TypeCountAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ExamActivity.startSequence(holder.activity, "全部试题");
    }
}
