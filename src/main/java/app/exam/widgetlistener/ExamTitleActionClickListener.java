/*
 * Every click posts a new PauseEvent on the default EventBus. The title view given at construction
 * is not kept.
 */
package app.exam.widgetlistener;

import android.view.View;

import app.exam.model.PauseEvent;

import com.app.ktk.exam.widget.ExamTitleView;
import org.greenrobot.eventbus.EventBus;

public class ExamTitleActionClickListener implements View.OnClickListener {

    public ExamTitleActionClickListener(ExamTitleView view) {
    }

    @Override
    public void onClick(View view) {
        EventBus.getDefault().post(new PauseEvent());
    }
}
