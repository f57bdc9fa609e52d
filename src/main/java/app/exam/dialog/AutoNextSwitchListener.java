/*
 * Handles the auto-next switch in SettingsDialog. Each callback moves the switch to the matching
 * state, stores the flag under EXAM_CONFIG_RIGHT_AUTO_NEXT through AppUtils.putBoolean, and sets
 * c_auto_next on the static ExamActivity.examConfig.
 */
package app.exam.dialog;

import android.view.View;

import app.util.AppUtils;

import com.app.ktk.exam.ui.ExamActivity;
import com.app.ktk.widget.SwitchView;

/**
 * 考试模块 - 自动下一题开关监听器
 * 监听自动跳转到下一题开关切换，保存配置
 */
public class AutoNextSwitchListener implements SwitchView.SwitchListener {

    /**
     * 设置对话框引用
     */
    private final SettingsDialog dialog;

    /**
     * 构造函数 - 初始化对话框引用
     * @param dialog 设置对话框实例
     */
    public AutoNextSwitchListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 开关打开时的回调
     * 更新自动下一题开关为打开状态并保存配置
     * @param view 开关视图
     */
    @Override
    public void onSwitchOn(View view) {
        dialog.autoNextSwitch.toggleSwitch(SwitchView.STATE_SWITCH_ON);
        AppUtils.putBoolean(dialog.context, "EXAM_CONFIG_RIGHT_AUTO_NEXT", true);
        // Both the stored preference and the shared in-memory config are written, so the running
        // exam and a later launch agree.
        ExamActivity.examConfig.c_auto_next = true;
    }

    /**
     * 开关关闭时的回调
     * 更新自动下一题开关为关闭状态并保存配置
     * @param view 开关视图
     */
    @Override
    public void onSwitchOff(View view) {
        dialog.autoNextSwitch.toggleSwitch(SwitchView.STATE_SWITCH_OFF);
        AppUtils.putBoolean(dialog.context, "EXAM_CONFIG_RIGHT_AUTO_NEXT", false);
        ExamActivity.examConfig.c_auto_next=false;
    }

}
