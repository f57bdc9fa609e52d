package app.exam.dialog;

import android.widget.SeekBar;

/**
 * 考试模块 - 字体大小滑动监听器
 * 监听字体大小滑动条变化，更新字体大小配置
 */
public class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * 设置对话框引用
     */
    private final SettingsDialog dialog;

    /**
     * 构造函数 - 初始化对话框引用
     * @param dialog 设置对话框实例
     */
    public FontSizeSeekListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 进度变化时的回调
     * 不做处理
     * @param seekBar       滑动条视图
     * @param progress      当前进度值
     * @param fromUser      是否用户触发
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * 开始拖动时的回调
     * 不做处理
     * @param seekBar 滑动条视图
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 停止拖动时的回调
     * 获取当前进度值并应用对应的字体大小
     * @param seekBar 滑动条视图
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applied only when the drag ends, so dragging does not fire an event at every step; the
        // value is snapped to a stop.
        int currentValue = seekBar.getProgress();
        SettingsDialog.applyFontSize(dialog, currentValue);
    }

}
