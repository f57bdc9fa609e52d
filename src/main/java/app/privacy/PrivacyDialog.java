/*
 * Shows a consent dialog whose text comes from a string resource, with {appName} filled in, and
 * turns each 《隐私政策》 and 《用户协议》 into a colored, underlined link that opens LinkWebActivity. The
 * agree and decline buttons store a boolean under is_user_agree_privacy in the yb_privacy
 * preferences. Agree first calls onConfirm, while decline first replaces any prompt held in the
 * callback activity's commonDialog field with a new CommonDialog. The public listener field must
 * hold a PrivacyDialogCallback, since every handler casts it to that type; when it is null, the
 * links do nothing and the buttons only write the flag.
 */
package app.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.listener.PrivacyAgreeClickListener;
import app.listener.PrivacyDialogCallback;

import app.ui.CommonDialog;

import com.app.ktk.R;
import com.app.ktk.activity.LinkWebActivity;
import com.app.ktk.bean.CommonDialogBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyDialog extends Dialog {

    /**
     * 全局上下文对象
     */
    public Context context;
    /**
     * 监听器对象
     */
    public PrivacyDialog.PrivacyListener listener;

    /**
     * 应用名称
     */
    public String appName;
    /**
     * 可点击字符串颜色（同意）
     */
    public int agreeColor;
    /**
     * 普通字符串颜色（不同意）
     */
    public int disagreeColor;
    /**
     * 缓存对象
     */
    public SharedPreferences preferences;

    /**
     * 隐私对话框
     * @param context             context
     * @param appName             依赖应用名称
     * @param agreeColor          可点击字符串颜色（同意）
     * @param disagreeColor       普通字符串颜色（不同意）
     */
    public PrivacyDialog(@NonNull Context context, String appName, int agreeColor, int disagreeColor) {
        super(context, R.style.YBPrivacyCommonDialog);
        this.context = context;
        this.appName = appName;
        this.agreeColor = agreeColor;
        this.disagreeColor = disagreeColor;
        // Uses the same preferences file name that PrivacyDialogHolder opens, so both see the
        // consent flag written by the buttons.
        preferences = context.getSharedPreferences("yb_privacy", Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.yb_privacy_dialog);
        String policyText = context.getResources().getString(StringRes.yb_privacy);
        // The placeholder is replaced only when both the text and appName are non-empty, and
        // String.replace swaps every occurrence.
        if(!TextUtils.isEmpty(policyText) && !TextUtils.isEmpty(appName)){
            policyText = policyText.replace("{appName}", appName);
        }
        // Built from the final policyText, so the offsets found by the matchers below index the
        // same characters in this spannable.
        final SpannableStringBuilder style = new SpannableStringBuilder(policyText);
        Pattern pattern = Pattern.compile("《隐私政策》");
        Matcher matcher = pattern.matcher(policyText);
        while (matcher.find()){
            final int start = matcher.start();
            final int end = matcher.end();
            // Each match colors its two bracket characters and makes only the inner title
            // clickable. Example: a match at 10 gives end 16, so the brackets are colored at
            // [10,11) and [15,16) and the link covers [11,15).
            style.setSpan(new ForegroundColorSpan(agreeColor), start,start +1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(agreeColor), end -1, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if(null != PrivacyDialog.this.listener){
                        // Throws ClassCastException if the listener is a PrivacyListener of any
                        // other type.
                        PrivacyDialogCallback callback = (PrivacyDialogCallback) PrivacyDialog.this.listener;
                        Intent intent = new Intent(callback.activity, LinkWebActivity.class);
                        intent.putExtra("EXTRA_URL", "https://docs.example/doc/secret.php?_ait=easy");
                        intent.putExtra("EXTRA_SHOW_TITLE", false);
                        intent.putExtra("EXTRA_SHOW_MORE", false);
                        callback.activity.startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Replaces the link's default color with agreeColor and keeps the underline.
                    ds.setColor(agreeColor);
                    ds.setUnderlineText(true);
                }
            }, start+1,end -1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Uses the same span layout as above for every 《用户协议》 occurrence, but opens the agreement
        // page instead.
        Matcher agreementMatcher = Pattern.compile("《用户协议》").matcher(policyText);
        while (agreementMatcher.find()){
            final int start = agreementMatcher.start();
            final int end = agreementMatcher.end();
            style.setSpan(new ForegroundColorSpan(agreeColor), start,start +1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(agreeColor), end -1, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if(null != PrivacyDialog.this.listener){
                        PrivacyDialogCallback callback = (PrivacyDialogCallback) PrivacyDialog.this.listener;
                        Intent intent = new Intent(callback.activity, LinkWebActivity.class);
                        intent.putExtra("EXTRA_URL", "https://docs.example/doc/agreement.php?_ait=easy");
                        intent.putExtra("EXTRA_SHOW_TITLE", false);
                        intent.putExtra("EXTRA_SHOW_MORE", false);
                        callback.activity.startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(agreeColor);
                    ds.setUnderlineText(true);
                }
            }, start+1,end -1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView tv_content = findViewById(IdRes.tv_content);
        // LinkMovementMethod routes touches on the text to the ClickableSpan under them.
        tv_content.setText(style);
        tv_content.setMovementMethod(LinkMovementMethod.getInstance()); // 必须要加否则无效
        TextView tv_agree = findViewById(IdRes.tv_agree);
        tv_agree.setTextColor(agreeColor);
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConfirm runs before the flag is set, so a read of is_user_agree_privacy inside
                // it still returns the previous value.
                if(null != listener){
                    ((PrivacyDialogCallback)listener).onConfirm();
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("is_user_agree_privacy", true);
                editor.apply();
            }
        });
        TextView tv_disagree = findViewById(IdRes.tv_disagree);
        tv_disagree.setTextColor(disagreeColor);
        tv_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener){
                    PrivacyDialogCallback callback = (PrivacyDialogCallback) listener;
                    CommonDialogBean bean = new CommonDialogBean();
                    bean.setTitle("温馨提示");
                    bean.setContent("请点击同意使用产品与服务");
                    bean.setRightButton("同意");
                    bean.setRightButtonTextSize(16);
                    bean.setRightButtonTextColor(callback.activity.getResources().getColor(R.color.baseTextColor));
                    bean.setRightClickListener(new PrivacyAgreeClickListener(callback));
                    // Any prompt the activity already holds is dismissed and cleared first, so the
                    // activity tracks at most one at a time.
                    Dialog shownDialog = callback.activity.commonDialog;
                    if(null != shownDialog){
                        shownDialog.dismiss();
                        callback.activity.commonDialog = null;
                    }
                    callback.activity.commonDialog = new CommonDialog(callback.activity, bean);
                    CommonDialog commonDialog = callback.activity.commonDialog;
                    // Neither back nor outside taps dismiss the prompt. Its right button goes to
                    // PrivacyAgreeClickListener with the same callback.
                    commonDialog.disableBack = true;
                    commonDialog.setCanceledOnTouchOutside(false);
                    // The prompt is created and stored even when the activity is finishing, but it
                    // is shown only when the activity is not finishing.
                    if(!callback.activity.isFinishing()){
                        callback.activity.commonDialog.show();
                    }
                }
                // This runs whether or not a listener exists, so declining always stores false,
                // even after an earlier agree.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("is_user_agree_privacy", false);
                editor.apply();
            }
        });
    }

    /**
     * 隐私对话框可点击部分回调接口
     * 实现本接口以处理具体业务
     */
    public interface PrivacyListener{
        /**
         * Called when the agree button is tapped, before the consent flag is written.
         */
        void onConfirm();
    }
}
