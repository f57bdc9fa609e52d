/*
 * Lets the user change exam sound, auto-next, vibration and font size. The constructor sizes a
 * dimmed full-width window, attaches a listener class to each control, and seeds the controls from
 * the static ExamActivity.examConfig; the listeners read this dialog's public fields. Every font
 * change goes through applyFontSize, which snaps the progress to one of seven sizes, stores it and
 * posts a FontSizeEvent. dismiss slides the layout down before closing.
 */
package app.exam.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import app.exam.model.FontSizeEvent;

import app.util.AppUtils;

import com.app.ktk.R;
import com.app.ktk.exam.ui.ExamActivity;
import com.app.ktk.widget.SwitchView;

import org.greenrobot.eventbus.EventBus;

/**
 * 考试模块 - 设置对话框
 * 提供考试界面的设置功能，包括声音、自动下一题、震动、字体大小等配置
 */
public class SettingsDialog extends Dialog implements View.OnClickListener {

    /**
     * 上下文环境
     */
    public Context context;
    /**
     * 滑动条
     */
    public SeekBar fontSeekBar;
    /**
     * 关闭按钮
     */
    public ImageView closeButton;
    /**
     * 声音开关
     */
    public SwitchView soundSwitch;
    /**
     * 自动下一题开关
     */
    public SwitchView autoNextSwitch;
    /**
     * 震动开关
     */
    public SwitchView vibrateSwitch;
    /**
     * 对话框布局
     */
    public ViewGroup dialogLayout;

    /**
     * 构造函数 - 初始化设置对话框
     * @param context 上下文环境
     */
    public SettingsDialog(@NonNull Context context) {
        super(context);
        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_settings);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = AppUtils.getScreenWidth(context);
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setAttributes(lp);
            dialogWindow.setDimAmount(0.4f);

            // The view fields are assigned only inside this branch, so they remain null if
            // getWindow() returns null.
            soundSwitch = findViewById(R.id.sv_sound);
            autoNextSwitch = findViewById(R.id.sv_right_next);
            vibrateSwitch = findViewById(R.id.sv_wrong_vibrate);
            dialogLayout = findViewById(R.id.dialog_layout);
            fontSeekBar = findViewById(R.id.sb_progress);
            closeButton = findViewById(R.id.iv_cancel);

            findViewById(R.id.container).setOnClickListener(this);
            closeButton.setOnClickListener(this);

            soundSwitch.setOnStateChangedListener(new SoundSwitchListener(this));

            autoNextSwitch.setOnStateChangedListener(new AutoNextSwitchListener(this));

            vibrateSwitch.setOnStateChangedListener(new VibrateSwitchListener(this));

            // FontSizeSeekListener applies a size only when a drag ends, not on each progress
            // change.
            fontSeekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this));

            // On devices whose Build.BRAND matches the checked string, the touch listener maps the
            // tap's x position to a progress and applies it at once. Because it returns true, the
            // bar's own touch handling never runs.
            if ("meizu".equalsIgnoreCase(Build.BRAND)) {
                fontSeekBar.setOnTouchListener(new SeekBarTouchListener(this));
            }

            // Replaces the listener set on the container a few lines above, so a container tap
            // dismisses through DismissClickListener instead of reaching onClick.
            findViewById(R.id.container).setOnClickListener(new DismissClickListener(this));

            soundSwitch.setState(ExamActivity.examConfig.c_sound);
            autoNextSwitch.setState(ExamActivity.examConfig.c_auto_next);
            vibrateSwitch.setState(ExamActivity.examConfig.c_vibrate);

            // Puts the bar on the stop that applyFontSize would choose for each size; for example,
            // 20 maps to 50. A size other than the seven even values from 14 to 26 leaves the
            // layout's progress.
            switch (ExamActivity.examConfig.c_font_size) {
                case 14:
                    fontSeekBar.setProgress(0);
                    break;
                case 16:
                    fontSeekBar.setProgress(17);
                    break;
                case 18:
                    fontSeekBar.setProgress(33);
                    break;
                case 20:
                    fontSeekBar.setProgress(50);
                    break;
                case 22:
                    fontSeekBar.setProgress(67);
                    break;
                case 24:
                    fontSeekBar.setProgress(83);
                    break;
                case 26:
                    fontSeekBar.setProgress(100);
                    break;
            }

        }
    }
    /**
     * Overrides the immediate close. Any running animation on the layout is cleared, then the
     * layout slides down by its own height over 300 ms, and the real close happens when that
     * animation ends.
     */
    @Override
    public void dismiss() {
        if (dialogLayout.getAnimation() != null) {
            dialogLayout.clearAnimation();
        }
        // Y moves from 0 to the layout's current height; for example, a 600 px layout ends 600 px
        // below its start.
        TranslateAnimation animationOut = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float) dialogLayout.getHeight());
        animationOut.setDuration(300L);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls Dialog.dismiss directly; calling this.dismiss here would start the slide
                // again instead of closing.
                SettingsDialog.super.dismiss();
            }
        });
        dialogLayout.startAnimation(animationOut);
    }

    /**
     * 点击事件处理
     * @param v 点击的视图
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_cancel) {
            dismiss();
        }
    }

    /**
     * 显示对话框
     */
    @Override
    public void show() {
        super.show();
    }

    /**
     * 应用字体大小设置
     * 根据滑动条位置设置对应的字体大小，保存配置并发送事件通知字体大小变更
     * @param dialog     设置对话框实例
     * @param value      滑动条进度值 (0-100)
     */
    public static void applyFontSize(SettingsDialog dialog, int value) {
        // Snaps value to the nearest of seven stops (0, 17, 33, 50, 67, 83, 100). The thresholds
        // 8, 25, 42, 58, 75 and 92 lie midway between the stops, and stop index i gives size 14 +
        // 2i. For example, 40 is above 25 and at most 42, so the bar goes to 33 and the size to
        // 18. Negative values land on the first stop and values over 100 on the last.
        if (value <= 8) {
            dialog.fontSeekBar.setProgress(0);
            ExamActivity.examConfig.c_font_size = 14;
        } else if (value <= 25) {
            dialog.fontSeekBar.setProgress(17);
            ExamActivity.examConfig.c_font_size = 16;
        } else if (value <= 42) {
            dialog.fontSeekBar.setProgress(33);
            ExamActivity.examConfig.c_font_size = 18;
        } else if (value <= 58) {
            dialog.fontSeekBar.setProgress(50);
            ExamActivity.examConfig.c_font_size = 20;
        } else if (value <= 75) {
            dialog.fontSeekBar.setProgress(67);
            ExamActivity.examConfig.c_font_size = 22;
        } else if (value <= 92) {
            dialog.fontSeekBar.setProgress(83);
            ExamActivity.examConfig.c_font_size = 24;
        } else {
            dialog.fontSeekBar.setProgress(100);
            ExamActivity.examConfig.c_font_size = 26;
        }
        AppUtils.putInt(dialog.context, "EXAM_CONFIG_FONT_SIZE", ExamActivity.examConfig.c_font_size);

        // Posted on every call, even when the size is unchanged, so subscribers see repeats.
        EventBus.getDefault().post(new FontSizeEvent(ExamActivity.examConfig.c_font_size));
    }

}
