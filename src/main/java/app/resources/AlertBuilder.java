/*
 * Builds and shows an alert dialog from a Config of texts, styles, listeners and animations. A
 * caller sets up a Config, then calls setTexts, which fills the four text styles and wraps that
 * same Config in a new AlertBuilder. The constructor is private, so outside this class setTexts is
 * the way to get a builder. show checks that the alert has some content, passes the Config to the
 * builder's AlertView and shows it through the activity's support fragment manager.
 */
package app.resources;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationSet;

import androidx.appcompat.app.AppCompatActivity;

import com.garmetro.ybalert.AlertView;

public class AlertBuilder {

    /**
     * Created in the constructor, so it is non-null unless a caller reassigns this public field.
     * If it is null, show skips showing but still returns this.
     */
    public AlertView alertView;
    /**
     * Alert Builder 配置项
     */
    public Config config;
    /**
     * Must be an AppCompatActivity when show runs, because show casts it to reach the support
     * fragment manager. Any other Context makes that cast throw ClassCastException.
     */
    public Context context;

    private AlertBuilder(Context context, Config config) {
        this.context = context;
        this.config = config;
        alertView = new AlertView();
    }

    public AlertBuilder show() {
        // When the content check fails, nothing is shown and null comes back instead of this, so a
        // caller that chains on the result must handle null.
        if (checkException()) {
            if (alertView != null) {
                alertView.setConfig(config);
                alertView.show(((AppCompatActivity) context).getSupportFragmentManager(), alertView.getClass().getSimpleName());
            }
            return this;
        } else {
            return null;
        }
    }

    /**
     * 检测异常
     * @return 是否存在异常，true：无异常 false：有异常
     */
    private boolean checkException() {
        boolean isOk = true;
        //检测title、message、negative、postive的内容是否为空
        if (TextUtils.isEmpty(config.titleStyle.text) && TextUtils.isEmpty(config.messageStyle.text) &&
                TextUtils.isEmpty(config.negativeStyle.text) && TextUtils.isEmpty(config.positiveStyle.text)
                && TextUtils.isEmpty(config.title) && config.customView == null) {
            isOk = false;
        }
        return isOk;
    }

    public static class Config {
        /**
         * 背景宽度占屏幕的宽度比例因子
         */
        public float widthRatio = 0.8f;
        /**
         * 取消键
         */
        public TextStyle negativeStyle;
        /**
         * 确定键
         */
        public TextStyle positiveStyle;
        /**
         * 内容
         */
        public TextStyle messageStyle;
        /**
         * 标题
         */
        public TextStyle titleStyle;
        public String titleColor = "#111111";
        /**
         * 标题内容
         */
        public String title = "";
        /**
         * 自定义View
         */
        public View customView = null;
        /**
         * 分割线色值
         */
        public String dividerColor;
        /**
         * 分割线宽度
         */
        public float dividerWidth;
        /**
         * 弹窗弹出监听器
         */
        public Listener listener = null;
        /**
         * 按钮点击监听器，为空时按钮只关闭弹窗
         */
        public OnAlertClickListener clickListener = null;
        /**
         * 自定义载入动画
         */
        public AnimationSet inAnimation = null;
        /**
         * 自定义渐出动画
         */
        public AnimationSet outAnimation = null;
        /**
         * 是否可取消
         */
        public boolean cancelable = true;
        /**
         * tag标签，默认为空字符串
         */
        public String tag = "";

        /**
         * Each Config builds its own four TextStyle objects, so no two Configs share styles. The
         * title defaults to size 16 and the other three to 15.
         */
        public Config() {
            //初始化标题、内容、取消、确定键样式参数
            titleStyle = new TextStyle();
            titleStyle.textColor = "#4a4a4a";
            titleStyle.gravity = Gravity.CENTER;
            titleStyle.textSize = 16;

            messageStyle = new TextStyle();
            messageStyle.textColor = "#4a4a4a";
            messageStyle.gravity = Gravity.CENTER;
            messageStyle.textSize = 15;

            positiveStyle = new TextStyle();
            positiveStyle.textColor = "#4a4a4a";
            positiveStyle.gravity = Gravity.CENTER;
            positiveStyle.textSize = 15;

            negativeStyle = new TextStyle();
            negativeStyle.textColor = "#4a4a4a";
            negativeStyle.gravity = Gravity.CENTER;
            negativeStyle.textSize = 15;
            //初始化参数赋值
            this.dividerWidth = 3.0f;
            this.dividerColor = "#eeeeee";
            this.customView = null;
            this.listener = null;
            this.inAnimation = null;
            this.outAnimation = null;
            this.cancelable = true;
            this.tag = "";
        }

        /**
         * Only the text of each style is replaced, so colors, sizes and gravity set earlier stay.
         * The negative text comes before the positive one in the parameters. Each call returns a
         * new AlertBuilder holding this same Config.
         */
        public AlertBuilder setTexts(Context context, String title, String message, String negativeText,
                              String positiveText) {
            this.titleStyle.text = title;
            this.messageStyle.text = message;
            this.positiveStyle.text = positiveText;
            this.negativeStyle.text = negativeText;
            return new AlertBuilder(context, this);
        }
    }

    /**
     * 字符样式
     */
    public static class TextStyle {
        public int textSize = 16;
        public String textColor = "#4a4a4a";
        public int gravity = Gravity.CENTER;
        public String text = "";
    }

    public interface Listener {

        void onShow(AlertView alert);

        void onDismiss(AlertView alert);

    }

    /**
     * Button callbacks: onCancel for the negative (left) button, onConfirm for the positive
     * (right) one. The alert stays open until the callback dismisses it.
     */
    public interface OnAlertClickListener {

        void onCancel(AlertView alert);

        void onConfirm(AlertView alert);

    }
}
