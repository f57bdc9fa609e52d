/*
 * Builds and shows a single toast-style message, in one of three ways chosen by AddMode: a
 * RelativeLayout container added to the Activity's decor view, a PopupWindow, or a system Toast.
 * Builder collects the settings, and its show constructs a CustomToast and passes it to the static
 * show. The constructor first calls dismiss to fade out the previous message, then calls buildView
 * to make a new ToastLayout. The layout, container, popup, toast, handler and mode flags are
 * static, so each new message replaces the one before. Hiding is done by hideTask, posted on the
 * shared handler after duration milliseconds.
 */
package app.toast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.ktk.R;

import java.lang.reflect.Field;

/**
 * CustomToast
 * ----------------------------------
 * 消息提示框
 */
public class CustomToast {

    /**
     * Shared by every message; dismiss clears all of its callbacks, so a hide still pending from
     * an earlier message cannot fire against the new one.
     */
    public static Handler handler = new Handler();

    public Context context;

    public String title; // 文本消息
    public ContentType contentType; // 消息内容类型
    public Position position; // 消息框位置
    public IconType iconType; // 图标类型
    public int[] iconIds = new int[]{ToastRes.toast_icon_ok, ToastRes.toast_icon_close}; // 图标资源ID集合
    public int duration = 1500; // 显示时间
    /**
     * Static although the constructor assigns it through this, so the latest construction decides
     * the mode that show, dismiss and recycle see.
     */
    public static boolean usePopup; // 使用PopupWindow显示

    public int offsetTop = 0; // 消息框向下偏移距离
    public int offsetBottom = 0; // 消息框向上偏移距离（position为BOTTOM时生效）

    public String textColor = "#ffffff"; // 消息文本字体颜色
    public int textSize = 13; // 消息文本字体大小
    public String bgColor = "#111111"; // 消息框背景颜色
    public double bgAlpha = 0.8; // 消息框透明度
    public int animRepeat = 0; // 循环播放次数
    public int showDuration = 250; // 进入动画时间
    public int hideDuration = 850; // 隐退动画时间

    /**
     * Only one message is live at a time: the constructor overwrites these four statics, and
     * PositionTask reads view and container directly.
     */
    public static ToastLayout view;
    public static Toast toast;
    public static ToastPopup popup;
    public static RelativeLayout container; // 提示框外层容器，添加到 Activity 的 DecorView 上

    public String animFile = ""; // json 动画文件（当 contentType = TEXT_ANIM 且 iconType 为 CUSTOM 或 null 时生效）
    public Object customIcon = null; // 自定义图标（图文消息中 iconType 为 CUSTOM 或 null 时生效）
    public View customView = null;
    public Shape shape = Shape.DEFAULT;
    public static boolean useActivityRoot = true;

    /**
     * Copies the builder's settings, then prepares the path chosen by useActivityRoot, usePopup
     * and whether context is an Activity. A non-Activity context always ends on the system Toast
     * path.
     */
    private CustomToast(Builder builder,boolean useActivityRoot) {
        this.useActivityRoot = useActivityRoot;
        this.context = builder.context; // 上下文

        this.title = builder.title; // 标题

        this.usePopup = builder.usePopup;
        this.contentType = builder.contentType;
        this.position = builder.position;
        this.iconType = builder.iconType;
        this.duration = builder.duration;
        this.offsetTop = builder.offsetTop;
        this.offsetBottom = builder.offsetBottom;
        this.animRepeat = builder.animRepeat;
        this.textColor = builder.textColor;
        this.textSize = builder.textSize;
        this.bgColor = builder.bgColor;
        this.bgAlpha = builder.bgAlpha;
        this.showDuration = builder.showDuration;
        this.hideDuration = builder.hideDuration;
        this.customIcon = builder.customIcon;
        this.animFile = builder.animFile;
        this.shape = builder.shape;
        this.customView = builder.customView;

        if(useActivityRoot && context instanceof Activity) {
            // Must run before buildView and before container is reassigned, because dismiss fades
            // the container that is currently attached.
            dismiss();
            buildView(); // 创建提示框布局
            container = new RelativeLayout(context.getApplicationContext());
            container.addView(view);
            // Kept hidden and fully transparent until PositionTask has placed it and fades it in.
            container.setVisibility(View.INVISIBLE);
            container.setAlpha(0);
            // The task waits in the view's queue until show attaches the container to the decor
            // view.
            container.post(new PositionTask(this));
        }else {
            dismiss();
            buildView(); // 创建提示框布局
            if(usePopup && context instanceof Activity){
                if(popup == null)
                    popup = new ToastPopup(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popup.setBackgroundDrawable(new BitmapDrawable());
                popup.setFocusable(true);
                popup.setAnimationStyle(R.style.anim_view);
            }else {
                toast = new Toast(context.getApplicationContext());
                // The y offsets are measured from the chosen edge. At density 3, TOP gives 360 +
                // offsetTop pixels down from the top, and BOTTOM gives offsetBottom + 360 pixels
                // up from the bottom.
                if (position == Position.TOP) {
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, (int) dpToPx(context, 120) + offsetTop);
                } else if (position == Position.BOTTOM) {
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, offsetBottom + (int) dpToPx(context, 120));
                } else {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                // LENGTH_LONG only sets an upper bound; hideTask cancels the toast after duration
                // milliseconds.
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(view);

                try{
                    // Sets the window animation on the toast's internal layout params through
                    // reflection. If a field is missing, the exception is printed and the toast
                    // keeps its default animation.
                    Object mTN = readField(toast, "mTN");
                    if (mTN != null) {
                        Object mParams = readField(mTN, "mParams");
                        if (mParams != null && mParams instanceof WindowManager.LayoutParams) {
                            WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                            params.windowAnimations = R.style.anim_view;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Puts the message on screen and schedules its automatic hide. Call it only with the instance
     * that was constructed last, because it reads the static container, popup and toast.
     */
    public static void show(CustomToast toast) {
        if(useActivityRoot && toast.context instanceof Activity){
            try{
                ((ViewGroup) ((Activity) toast.context).getWindow().getDecorView()).addView(container);
                // A negative duration schedules no hide, so the message stays until dismiss is
                // called.
                if (toast.duration >= 0) {
                    handler.postDelayed(toast.hideTask, toast.duration);
                }
            }catch (Exception e){/* 添加失败时忽略 */}
            return;
        }
        if(usePopup && toast.context instanceof Activity){
            if(popup != null){
                // Without a customView, the decor view is used as the anchor for showAtLocation.
                if(toast.customView == null)
                    toast.customView = ((Activity) toast.context).getWindow().getDecorView();
                if(toast.position == Position.CENTER) {
                    popup.showAtLocation(toast.customView, Gravity.CENTER, 0, 0);
                }else if(toast.position == Position.TOP){
                    // TOP and BOTTOM use a fixed 120dp offset here; offsetTop and offsetBottom are
                    // not applied on the popup path.
                    popup.showAtLocation(toast.customView, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, (int) dpToPx(toast.context, 120));
                }else{
                    popup.showAtLocation(toast.customView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, (int) dpToPx(toast.context, 120));
                }
            }
        }else if(CustomToast.toast!=null){
            CustomToast.toast.show();
        }
        if(handler!=null && toast.hideTask!=null && toast.duration >= 0){
            handler.postDelayed(toast.hideTask, toast.duration);
        }
    }

    /**
     * 动画隐藏
     */
    public final void dismiss() {
        // Clears every pending callback on the shared handler, including hide tasks from earlier
        // messages.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        if(toast!=null){
            toast.cancel();
        }
        // Only a container that is still attached gets the fade-out, which lasts hideDuration
        // milliseconds.
        if (container != null && container.getParent() != null) {
            container.clearAnimation();
            // The container fades to transparent, then leaves the decor view; the next toast
            // has a container of its own.
            final ViewGroup faded = container;
            container.animate().alpha(0).setDuration(hideDuration).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (faded.getParent() != null) {
                        ((ViewGroup) faded.getParent()).removeView(faded);
                    }
                }
            }).start();
        }
        if(popup!=null && popup.isShowing()){
            popup.dismissForcibly();
            // Set to null so the next popup-mode constructor creates a fresh ToastPopup.
            popup = null;
        }
        // The layout is released here only for an Application context or the system Toast path. On
        // the Activity paths, the layout stays inside the fading container, and buildView releases
        // it later.
        if (context instanceof Application || (!useActivityRoot && !usePopup)) {
            if (view != null) {
                view.setVisibility(View.GONE);
                view.release();
                view = null;
            }
        }
    }

    /**
     * Initialized before the constructor body runs, so show can always post it.
     */
    public Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * With contentType TEXT_ANIM or TEXT_IMG, an iconType that no branch names (for example
     * MESSAGE) is built as CUSTOM.
     */
    public final void buildView() {
        // Releases the previous message's layout before the static reference is replaced.
        if (view != null) {
            view.release();
        }

        // ContentType.CUSTOM matches no branch and falls into the final else, so it is built like
        // TEXT_IMG.
        if(contentType == ContentType.ONLY_TEXT){ // 纯文本
            view = new ToastLayout(context.getApplicationContext(), title);
        }else if(contentType == ContentType.TEXT_ANIM){ // 动态图
            // With a null iconType, the animation comes from animFile, just as with CUSTOM.
            if(this.iconType == null){
                view = new ToastLayout(context.getApplicationContext(), title,animFile,animRepeat,null);
            }else if(this.iconType == IconType.TOAST_ANIM_FINISH){ // Toast动画完成图
                view = new ToastLayout(context.getApplicationContext(), title,"toast_icon_sure.json",animRepeat,null);
            }else if(iconType == IconType.LOADING_ANIM){ // Loading动画
                view = new ToastLayout(context.getApplicationContext(), title,"toast_icon_load.json",animRepeat,null);
            }else{ // 自定义动画（CUSTOM 及其他类型）
                view = new ToastLayout(context.getApplicationContext(), title,animFile,animRepeat,null);
            }
        }else { // 文本+图片
            if(this.iconType == null){
                view = new ToastLayout(context.getApplicationContext(), title,"",animRepeat,customIcon);
            }else if(this.iconType == IconType.SUCCESS){ // 成功图标
                // iconIds[0] holds the success icon and iconIds[1] the error icon, as the field
                // initializer sets them.
                view = new ToastLayout(context.getApplicationContext(), title,"",animRepeat,iconIds[0]);
            }else if(this.iconType == IconType.ERROR){ // 失败图标
                view = new ToastLayout(context.getApplicationContext(), title,"",animRepeat,iconIds[1]);
            }else{ // 自定义图标（CUSTOM 及其他类型）
                view = new ToastLayout(context.getApplicationContext(), title,"",animRepeat,customIcon);
            }
        }

        if(this.shape == Shape.CIRCLE){
            view.layout.circular = true;
        }

        // These styles are applied after construction, so they hold for every content branch.
        view.layout.backgroundColor = bgColor; // 背景颜色
        view.layout.alpha = bgAlpha;
        view.setTextSize(this.textSize);
        view.setTitle(title);
        view.setTitleColor(this.textColor);
    }

    /**
     * Tears down immediately, without the fade that dismiss uses, and sets the static view and
     * container to null.
     */
    public final synchronized void recycle() {
        // Does nothing in system Toast mode, judged by the static flags from the latest
        // construction.
        if(!useActivityRoot && !usePopup) return;
        if (context instanceof Activity) {
            if(handler!=null){
                handler.removeCallbacksAndMessages(null);
            }
            if (view != null) {
                view.release();
                view = null;
            }
            if (container != null && container.getParent() != null) {
                ((ViewGroup) container.getParent()).removeView(container);
                container.clearAnimation();
                container.removeAllViews();
                container = null;
            }
            if(popup!=null && popup.isShowing()){
                popup.dismissForcibly();
                popup = null;
            }
        }
    }

    public final Object readField(Object object, String name) throws IllegalAccessException,NoSuchFieldException {
        // getDeclaredField searches only the object's own runtime class, not its superclasses, and
        // throws NoSuchFieldException when the name is absent.
        Field field = object.getClass().getDeclaredField(name);
        if (field != null) {
            field.setAccessible(true);
            return field.get(object);
        }
        return null;
    }

    /**
     * dp 转换为 px
     */
    public static float dpToPx(Context context, float dp) {
        // Adds 0.5 so that the callers' int casts round to nearest. For example, 120dp at density
        // 2.75 gives 330.5, which becomes 330.
        final float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    /**
     * 显示位置
     */
    public enum Position {
        TOP,
        CENTER,
        BOTTOM
    }

    /**
     * 图标
     */
    public enum IconType {
        SUCCESS, // 成功图标
        ERROR, // 错误图标
        MESSAGE, // 消息图标
        LOADING_ANIM, // 加载动画
        TOAST_ANIM_FINISH, // 加载完成动画
        CUSTOM // 自定义图标或动画
    }

    /**
     * 图片形状
     */
    public enum Shape {
        DEFAULT, // 默认形状
        CIRCLE // 圆形
    }

    /**
     * 内容类型
     */
    public enum ContentType {
        ONLY_TEXT, // 纯文本消息
        TEXT_IMG, // 文本 + 图片消息
        TEXT_ANIM, // 文本 + 动画消息
        CUSTOM // 自定义视图
    }

    /**
     * 使用方式
     */
    public enum AddMode {
        /**
         * DEFAULT uses the decor-view container, TOAST uses a system Toast, and DIALOG uses the
         * PopupWindow.
         */
        MODEL_ADDTO_DEFAULT, // 添加到 Activity 的父容器
        MODEL_ADDTO_TOAST, // 使用原生Toast添加
        MODEL_ADDTO_DIALOG// 使用PopupWindow添加
    }

    /**
     * Builder类
     */
    public static class Builder {
        public Context context;

        public String title = "";// 文本消息
        public int duration = 1500; // 显示时间
        public int offsetTop = 0; // 消息框向下偏移距离
        public int offsetBottom = 0; // 消息框向上偏移距离（position为BOTTOM时生效）
        public boolean usePopup = false; // 使用PopupWindow显示
        public Position position = Position.CENTER; // 消息框位置
        public ContentType contentType = ContentType.ONLY_TEXT; // 内容类型
        public IconType iconType; // 图标类型
        public String textColor = "#ffffff"; // 消息文本字体颜色
        public int textSize = 13; // 消息文本字体大小
        public String bgColor = "#111111"; // 消息框背景颜色
        public double bgAlpha = 0.8; // 消息框透明度
        public int animRepeat = 0; //循环播放次数
        public AddMode addMode = AddMode.MODEL_ADDTO_DEFAULT;//使用方式 default使用activity的父容器添加方式
        public int showDuration = 250; //进入动画时间
        public int hideDuration = 850; //隐退动画时间

        public Shape shape = Shape.DEFAULT; // 形状
        public int fixedSize = -1; // 图标大小
        public String subtitle = ""; // 消息子标题
        public String iconName = ""; // 图标名称
        public String extraText= ""; // 扩展文本

        public View customView; // 自定义 View
        public String animFile = ""; // json动画文件（当 contentType = TEXT_ANIM 且 iconType 为 CUSTOM 或 null 时生效）
        public Object customIcon = null; // 自定义图标（图文消息中 iconType 为 CUSTOM 或 null 时生效）

        public Builder(Context context, AddMode addMode) {
            this.context = context;
            this.addMode = addMode;
        }

        /**
         * usePopup is true only for MODEL_ADDTO_DIALOG, and useActivityRoot only for
         * MODEL_ADDTO_DEFAULT.
         */
        public final void show() {// 显示
            if(addMode!=AddMode.MODEL_ADDTO_DIALOG){
                usePopup = false;
            }else{
                usePopup = true;
            }
            CustomToast.show(addMode == AddMode.MODEL_ADDTO_DEFAULT?(new CustomToast(this,true)):(new CustomToast(this,false)));
        }
    }
}
