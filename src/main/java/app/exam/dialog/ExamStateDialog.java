/*
 * Shows a full-width, dimmed dialog with no title, built from an ExamStateBean. The bean's title,
 * subtitle, tip and progress go into the matching views. Its ordered map of button labels to click
 * listeners chooses between a single button and the two-button row. The empty onBackPressed
 * override means the back key does nothing while the dialog is shown.
 */
package app.exam.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.AppUtils;

import com.app.ktk.R;
import com.app.ktk.exam.bean.ExamStateBean;
import com.app.ktk.widget.CircleProgressView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 考试模块 - 考试状态对话框
 * 显示考试状态信息，包括标题、进度、提示和操作按钮
 */
public class ExamStateDialog extends Dialog {

    /**
     * 考试状态实体
     */
    public ExamStateBean state;

    /**
     * 构造函数 - 初始化考试状态对话框
     * @param context 上下文环境
     * @param state   考试状态实体
     */
    public ExamStateDialog(@NonNull Context context, ExamStateBean state) {
        super(context);
        this.state = state;
        // Has to come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exam_state);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = AppUtils.getScreenWidth(context);
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setAttributes(lp);
            // Darkens the content behind the dialog by 40 percent.
            dialogWindow.setDimAmount(0.4f);

            TextView titleView = findViewById(R.id.tv_title);
            TextView subTitleView = findViewById(R.id.tv_subtitle);
            CircleProgressView progressView = findViewById(R.id.progress_view);
            TextView tipsView = findViewById(R.id.tv_tip);

            // With a null state, every view keeps the text and progress defined in the layout.
            if (state != null) {
                TextView[] views;
                if (state.mBtns != null && state.mBtns.size() != 0) {
                    LinkedHashMap<String, View.OnClickListener> btns = state.mBtns;
                    // With exactly one entry, the double row is hidden and the single button is
                    // shown. The loop runs once to copy that entry's label and listener.
                    if (btns.size() == 1) {
                        findViewById(R.id.btn_layout_double).setVisibility(View.GONE);
                        TextView singleBtn = findViewById(R.id.tv_single);
                        singleBtn.setVisibility(View.VISIBLE);

                        for (Map.Entry<String, View.OnClickListener> entry : btns.entrySet()) {
                            singleBtn.setText(entry.getKey());
                            singleBtn.setOnClickListener(entry.getValue());
                        }

                    } else {
                        // Entries fill the two views in LinkedHashMap insertion order, so the
                        // first key labels the first button; only two slots exist.
                        views = new TextView[]{findViewById(R.id.tv_double_1), findViewById(R.id.tv_double_2)};
                        int index = 0;
                        for (Map.Entry<String, View.OnClickListener> entry : btns.entrySet()) {
                            views[index].setText(entry.getKey());
                            views[index].setOnClickListener(entry.getValue());
                            index++;
                        }
                    }
                }

                // These are applied whether or not any buttons were given, including when the map
                // is null or empty.
                titleView.setText(state.title);
                subTitleView.setText(state.subTitle);
                tipsView.setText(state.tip);
                progressView.setProgress(state.progress);

            }

        }
    }

    /**
     * 禁止按返回键关闭对话框
     */
    @Override
    public void onBackPressed() {
    }

}
