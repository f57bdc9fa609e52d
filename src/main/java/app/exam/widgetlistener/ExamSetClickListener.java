/*
 * Posts a CollectionTitleActionEvent on the default EventBus for the SCJ and CTJ exam types, and a
 * TitleActionEvent for every other type. The type is read from the static ExamActivity.examConfig.
 */
package app.exam.widgetlistener;

import android.view.View;

import app.exam.model.CollectionTitleActionEvent;
import app.exam.model.TitleActionEvent;

import com.app.ktk.exam.bean.ExamType;
import com.app.ktk.exam.ui.ExamActivity;
import com.app.ktk.exam.widget.ExamTitleView;
import org.greenrobot.eventbus.EventBus;

/**
 * 标题栏按钮点击监听器，收藏集和错题集发送不同的事件
 */
public class ExamSetClickListener implements View.OnClickListener {

    /**
     * The title view is not kept.
     */
    public ExamSetClickListener(ExamTitleView view) {
    }

    @Override
    public void onClick(View v) {
        if (ExamActivity.examConfig.c_exam_type != ExamType.SCJ && ExamActivity.examConfig.c_exam_type != ExamType.CTJ) {
            EventBus.getDefault().post(new TitleActionEvent());
        } else {
            EventBus.getDefault().post(new CollectionTitleActionEvent());
        }
    }
}
