/*
 * Builds a bottom-aligned dialog whose row of buttons is generated from a list of maps, each
 * giving a label, an icon resource, an optional text color resource and a click listener. The
 * constructor sets up the full-width window, rounds the container's top corners and inflates one
 * TextView per map; with no items the button area is hidden. The back key, the cancel text and
 * taps on the ll_dialog layout all go through dismissWithAnimation, which plays an exit animation
 * and dismisses only when it ends.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.app.ktk.R;
import app.util.AppUtils;

import java.util.List;
import java.util.Map;

public class MoreDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public LinearLayout dialogLayout;              //dialog布局
    public LinearLayout dialogContainer;           //功能和取消按钮的布局
    public LinearLayout functionLayout;            //功能按钮的父布局
    public LinearLayout bottomLayout;              //底部按钮区域的父布局
    public TextView cancelView;                    //取消按钮

    public MoreDialog(Context mContext, List<Map<String, Object>> items) {
        super(mContext);
        this.context = mContext;
        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_more);
        setCanceledOnTouchOutside(true);
        //设置window属性,对dialog进行窗口设置
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();       //窗口布局属性
        lp.width = context.getResources().getDisplayMetrics().widthPixels;   //设置dialog宽度为屏幕宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;                //设置dialog高度为占满父布局
        dialogWindow.setGravity(Gravity.BOTTOM);                            //设置dialog显示在屏幕底部
        // A ColorDrawable with color 0 is fully transparent and replaces the background resource
        // set above.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setAttributes(lp);
        //控件初始化
        dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        dialogContainer = (LinearLayout) findViewById(R.id.ll_dialog_container);
        functionLayout = (LinearLayout) findViewById(R.id.ll_function);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        dialogLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        //上边两个角圆角矩形
        float radius = AppUtils.dipToPx(mContext, 10);
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the two top corners get 10 dp.
        float[] radiusArr = new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f};
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setGradientType(GradientDrawable.RECTANGLE);
        shapeDrawable.setCornerRadii(radiusArr);
        shapeDrawable.setColor(mContext.getResources().getColor(R.color.white));
        dialogContainer.setBackground(shapeDrawable);

        this.items = items;
        // A null list counts as empty.
        int itemSize = this.items == null ? 0 : this.items.size();
        if (itemSize > 0) {                                 //items.size > 0
            bottomLayout.setVisibility(View.VISIBLE);
            //动态生成按钮
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            Resources mResources = mContext.getResources();
            // An item without "textColor" takes the default color.
            for (int i = 0; i < itemSize; i++) {
                int textColor = 0;
                Map<String, Object> map = items.get(i);
                TextView textView = (TextView) mInflater.inflate(R.layout.item_more_dialog, null);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                // Each button is 76 dp wide, converted to pixels for the current density (e.g. 152
                // px at density 2.0), and fills the row's height.
                textView.setLayoutParams(new ViewGroup.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76, mResources.getDisplayMetrics()), ViewGroup.LayoutParams.MATCH_PARENT));
                textView.setPadding(0, AppUtils.dipToPx(mContext, 10), 0, 0);
                textView.setText((String) map.get("buttonName"));
                if (map.keySet().contains("textColor")) {
                    // The value is unboxed as an Integer holding a color resource id, which
                    // ContextCompat.getColor resolves below; 0 means no color was given.
                    textColor = (int) map.get("textColor");
                }
                if (textColor == 0)
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.baseTextColor_black));
                else
                    textView.setTextColor(ContextCompat.getColor(mContext, textColor));
                // Every map needs an Integer "buttonDrawable"; a missing key fails when null is
                // unboxed, and the exception leaves the constructor.
                Drawable drawable = mResources.getDrawable((int) map.get("buttonDrawable"));
                // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
                // minimum size here; without bounds the icon would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, drawable, null, null);
                // Button clicks go only to the supplied listener; the dialog stays open unless
                // that listener closes it.
                textView.setOnClickListener((View.OnClickListener) items.get(i).get("onClickListener"));
                functionLayout.addView(textView);
            }
        } else {                                            //items.size <= 0
            bottomLayout.setVisibility(View.GONE);
        }
    }

    public List<Map<String, Object>> items;

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:             //返回键关闭
                // handled here, so the dialog closes when its exit animation ends
                dismissWithAnimation();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both click sources registered in the constructor close through the animated path
            // rather than by calling dismiss directly.
            case R.id.ll_dialog:
            case R.id.tv_cancel:
                dismissWithAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * dismiss with a animation
     */
    public void dismissWithAnimation() {
        // Cancels any animation still running on the container before the exit animation starts.
        dialogContainer.clearAnimation();
        Animation disappearAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_out_new_more_dialog);
        // fillAfter keeps the container at the animation's end state, so it does not jump back
        // into place before dismiss runs.
        disappearAnimation.setFillAfter(true);
        disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The window closes only here, after the exit animation has finished.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        dialogContainer.startAnimation(disappearAnimation);
    }
}
