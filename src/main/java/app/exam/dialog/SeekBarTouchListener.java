package app.exam.dialog;

import android.view.MotionEvent;
import android.view.View;

/**
 * 考试模块 - 滑动条触摸监听器
 * 监听滑动条触摸事件，处理点击定位功能
 */
public class SeekBarTouchListener implements View.OnTouchListener {

    /**
     * 设置对话框引用
     */
    private final SettingsDialog dialog;

    /**
     * 构造函数 - 初始化对话框引用
     * @param dialog 设置对话框实例
     */
    public SeekBarTouchListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 触摸事件回调
     * 处理滑动条点击定位，根据触摸位置计算并设置进度值
     * @param view   触摸的视图控件
     * @param event  触摸事件对象
     * @return 是否消费事件
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the press is handled; returning true consumes every event, so the bar's own
        // dragging no longer works.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float maxValue = dialog.fontSeekBar.getMax();
            // Maps the touch x onto progress over the width minus 60 px. Example: max 100, width
            // 660, x 300 gives 50. A touch past the usable width can give more than max, and the
            // top step handles that.
            int progress = (int) (maxValue * event.getX() / (dialog.fontSeekBar.getWidth() - 60));
            SettingsDialog.applyFontSize(dialog, progress);
        }
        return true;
    }

}
