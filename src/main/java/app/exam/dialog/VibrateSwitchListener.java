/*
 * Handles the vibration switch in SettingsDialog. Each callback sets the switch to the matching
 * state, saves the flag under EXAM_CONFIG_WRONG_VIBRATE with AppUtils.putBoolean, and updates
 * c_vibrate on the static ExamActivity.examConfig.
 */
package app.exam.dialog;

import android.view.View;

import app.util.AppUtils;

import com.app.ktk.exam.ui.ExamActivity;
import com.app.ktk.widget.SwitchView;

/**
 * 考试模块 - 震动开关监听器
 * 监听震动开关切换，保存配置
 */
public class VibrateSwitchListener implements SwitchView.SwitchListener {

    /**
     * 设置对话框引用
     */
    private final SettingsDialog dialog;

    /**
     * 构造函数 - 初始化对话框引用
     * @param dialog 设置对话框实例
     */
    public VibrateSwitchListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 开关打开时的回调
     * 更新震动开关为打开状态并保存配置
     * @param view 开关视图
     */
    @Override
    public void onSwitchOn(View view) {
        dialog.vibrateSwitch.toggleSwitch(SwitchView.STATE_SWITCH_ON);
        AppUtils.putBoolean(dialog.context, "EXAM_CONFIG_WRONG_VIBRATE", true);
        // Both the stored preference and the shared in-memory config change, so the running exam
        // and a later launch agree.
        ExamActivity.examConfig.c_vibrate = true;
    }

    /**
     * 开关关闭时的回调
     * 更新震动开关为关闭状态并保存配置
     * @param view 开关视图
     */
    @Override
    public void onSwitchOff(View view) {
        dialog.vibrateSwitch.toggleSwitch(SwitchView.STATE_SWITCH_OFF);
        AppUtils.putBoolean(dialog.context, "EXAM_CONFIG_WRONG_VIBRATE", false);
        ExamActivity.examConfig.c_vibrate =false;
    }

}
