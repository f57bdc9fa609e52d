package app.exam.dialog;

import android.view.View;

/**
 * 考试模块 - 对话框关闭点击监听器
 * 监听容器区域的点击事件，关闭设置对话框
 */
public class DismissClickListener implements View.OnClickListener {

    /**
     * 设置对话框引用
     */
    private final SettingsDialog dialog;

    /**
     * 构造函数 - 初始化对话框引用
     * @param dialog 设置对话框实例
     */
    public DismissClickListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 点击事件回调
     * 关闭设置对话框
     * @param view 点击的视图
     */
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}
