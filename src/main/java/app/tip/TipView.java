/*
 * Shows a short text tip as a rounded label that springs down inside a given ViewGroup or the
 * activity's window, waits, then fades out and removes itself. Builder.show() creates a TipView
 * only for non-empty text. The constructor copies the options, then show() builds and attaches the
 * views and animateIn() starts the spring, so constructing an instance is the whole display. When
 * the spring ends it schedules the fade after delay ms, and TipHideListener detaches the views
 * once the fade ends.
 */
package app.tip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import app.util.common.CommonUtils;

public class TipView {
    public Context context;
    public TextView textView;
    public String text = "";
    public String textColor = "#ffffff";
    public int textSize = 13;
    public String backgroundColor = "#111111";
    public float delay = 1000f;
    public float maxWidth;
    public LinearLayout container;
    public TipClickListener listener;
    public ViewGroup parent;
    public int topOffset = 0;
    public double opacity = 0.8;
    public int paddingVertical = 7;
    public int paddingHorizontal = 20;
    public int screenWidth = 0;
    public int screenHeight = 0;

    public interface TipClickListener{
        void onClick();
    }

    private TipView(Builder builder) {
        context = builder.context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Limits the label to about 248/375 of the screen width. At density 2, dpToPx gives 496.5
        // and 750.5, so a 1080-px-wide screen gets a maxWidth of about 714.5 px.
        maxWidth = dpToPx(248f) / dpToPx(375f) * screenWidth;
        text = builder.text;
        backgroundColor = builder.backgroundColor;
        textSize = builder.textSize;
        textColor = builder.textColor;
        delay = builder.delay;
        listener = builder.listener;
        parent = builder.parent;
        topOffset = builder.topOffset;
        opacity = builder.opacity;
        // Any exception from show or animateIn is printed here. The text view and its container
        // are detached and the caller sees no error.
        try{
            show();
            animateIn();
        }catch (Exception e){
            e.printStackTrace();
            if(null != textView){
                textView.clearAnimation();
                if(textView.getParent() != null){
                    ((ViewGroup)textView.getParent()).removeView(textView);
                }
            }
            if(null != container && container.getParent() != null){
                ((ViewGroup)container.getParent()).removeView(container);
            }
        }
    }

    public final void show(){
        if(!backgroundColor.startsWith("#")){
            backgroundColor = CommonUtils.newBuilder("#").append(backgroundColor).toString();
        }
        // Colors of other lengths, such as "#AARRGGBB", keep their own alpha.
        if(backgroundColor.length() == 7){
            // prepend the opacity as the alpha channel
            String op = Integer.toHexString((int) Math.round(Math.round(opacity * 100) / 100.0 * 255)).toUpperCase();
            if(op.length() == 1){
                op = CommonUtils.concatPair("0", op);
            }
            backgroundColor = CommonUtils.newBuilderPair("#", op).append(backgroundColor.substring(1,backgroundColor.length())).toString();
        }
        int color = Color.parseColor(backgroundColor);
        GradientDrawable background = (GradientDrawable) context.getResources().getDrawable(DrawableRes.round);
        background.setColor(color);
        textView = new TextView(context);
        textView.setBackgroundDrawable(background);
        container = new LinearLayout(context);
        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.setLayoutParams(containerParams);
        container.addView(textView);
        // With no parent, context must be an Activity whose decor view is a FrameLayout, or the
        // casts throw into the constructor's catch.
        if(null != parent){
            parent.addView(container);
        }else{
            ((FrameLayout)((Activity) context).getWindow().getDecorView()).addView(container);
        }
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setTextColor(Color.parseColor(textColor));
        textView.setText(text);
        textView.setPadding((int) dpToPx(paddingHorizontal), (int) dpToPx(paddingVertical), (int) dpToPx(paddingHorizontal), (int) dpToPx(paddingVertical));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        ViewGroup.MarginLayoutParams params;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            params = (ViewGroup.MarginLayoutParams) lp;
        } else {
            params = new ViewGroup.MarginLayoutParams(lp);
        }
        // Unbounded specs give the label's natural width, padding included. Wider text is clamped
        // to maxWidth, where the two-line limit and end ellipsis apply.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec,heightMeasureSpec);
        if(textView.getMeasuredWidth() > maxWidth){
            params.width = (int) maxWidth;
        }else{
            params.width = textView.getMeasuredWidth();
        }
        if(null != parent){
            params.topMargin = topOffset;
        }else{
            params.topMargin = topOffset;
        }
        textView.setLayoutParams(params);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener){
                    listener.onClick();
                }
            }
        });
    }

    public final void animateIn(){
        // The spring target for translationY is 28 dp plus topOffset when the parent's current
        // height is at least screenHeight, and 16 dp otherwise. A parent that has not been laid
        // out yet reports height 0 and so gets 16 dp.
        int finalY = 0;
        if(null == parent){
            finalY = (int) dpToPx(16);
        }else{
            if(parent.getHeight() >= screenHeight){
                finalY = (int) dpToPx(28) + topOffset;
            }else{
                finalY = (int) dpToPx(16);
            }
        }
        // A damping ratio below 1 makes the label overshoot and bounce before it settles.
        SpringForce forceY = new SpringForce(finalY)
                .setDampingRatio(0.55f)
                .setStiffness(150f);
        SpringAnimation springAnimY = new SpringAnimation(textView, SpringAnimation.TRANSLATION_Y)
                .setSpring(forceY);
        springAnimY.start();
        springAnimY.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                // The canceled flag is ignored, so a cancelled spring also schedules the fade.
                // After delay ms the label moves to translationY -10 dp and fades to alpha 0 over
                // 300 ms, and TipHideListener then removes the views.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (textView.getParent() != null && null != textView) {
                            textView.animate().translationY(dpToPx(-10))
                                    .alpha(0)
                                    .setDuration(300)
                                    .setListener(new TipHideListener(TipView.this))
                                    .start();
                        }
                    }
                }, (long) delay);
            }
        });
    }
    /**
     * Multiplies by density and adds 0.5 so that int casts round to nearest. At density 1.5, 7 dp
     * gives 11.0, and 16 dp gives 24.5, which casts to 24.
     */
    public final float dpToPx(float valueDp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return valueDp * scale + 0.5f;
    }

    /**
     * An option holder with the same defaults as TipView: set its public fields, then call show().
     */
    public static class Builder {
        public TipClickListener listener;
        public String text = "";
        public String textColor = "#ffffff";
        public int textSize = 13;
        public String backgroundColor = "#111111";
        public float delay = 1000f;
        public ViewGroup parent = null;
        public int topOffset = 0;
        public double opacity = 0.8;
        public Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Null or empty text shows nothing. The TipView is not kept; it lives on only through the
         * views and animations it starts.
         */
        public void show() {
            if(!TextUtils.isEmpty(text)){
                new TipView(this);
            }
        }

    }
}
