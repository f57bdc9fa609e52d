/*
 * Every click posts a new TitleClickEvent on the default EventBus. The listener keeps no reference
 * to the title view it is given.
 */
package app.exam.widgetlistener;

import android.view.View;

import app.exam.model.TitleClickEvent;

import com.app.ktk.exam.widget.ExamTitleView;
import org.greenrobot.eventbus.EventBus;

/**
 * 考试 标题栏 监听器
 */
public class ExamTitleClickListener implements View.OnClickListener {

    public ExamTitleClickListener(ExamTitleView view) {
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new TitleClickEvent());
    }
}
