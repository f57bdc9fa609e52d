/*
 * Each check change is posted on the default EventBus as a new BoolHolder carrying the new checked
 * state. The title view passed in is not kept.
 */
package app.exam.widgetlistener;

import android.widget.CompoundButton;

import app.exam.model.BoolHolder;

import com.app.ktk.exam.widget.ExamTitleView;
import org.greenrobot.eventbus.EventBus;

/**
 * 标题栏勾选状态监听器
 */
public class ExamStudyModeCheckListener implements CompoundButton.OnCheckedChangeListener {

    public ExamStudyModeCheckListener(ExamTitleView view) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EventBus.getDefault().post(new BoolHolder(isChecked));
    }
}
