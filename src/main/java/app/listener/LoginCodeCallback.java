/*
 * Handles the reply to the login screen's send-code request in the same way as the change-phone
 * code callback, but drives sendCodeView. A successful reply empties and focuses the code field
 * and opens the keyboard for it. An unsuccessful reply or any thrown error turns sendCodeView back
 * into a clickable blue "get again" label and stops the countdown, so a new code can be requested.
 * Messages appear as 1.5-second toasts.
 */
package app.listener;

import com.app.ktk.R;
import com.app.ktk.activity.LoginActivity;

import java.net.ConnectException;

import app.html.ToastHelper;
import app.net.ApiException;
import app.net.ResultObserver;
import app.util.AppUtils;
import com.google.gson.JsonObject;

public class LoginCodeCallback extends ResultObserver{

    public final LoginActivity activity;

    public LoginCodeCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JsonObject o) {
        // A null reply returns at once: no toast, no reset, and the countdown runs on.
        if(o==null) return;
        if(AppUtils.isSuccessResponse(o)){
            activity.codeInput.setText("");
            activity.codeInput.requestFocus();
            LoginActivity.focusAndShowKeyboard(activity.codeInput);
        }else{
            activity.sendCodeView.setText("重新获取");
            activity.sendCodeView.setTextColor(activity.getResources().getColor(R.color.color_2e87ff));
            activity.sendCodeView.setClickable(true);
            activity.countDownTimer.cancel();
        }
        // The server's "resume" text is shown for both outcomes; when it is empty, only a failure
        // gets the generic text.
        String resume = AppUtils.getJsonString(o, "resume");
        // Example: a success with an empty resume shows no toast, while a failure with an empty
        // resume shows the fallback text.
        if(AppUtils.isNullOrEmptyString(resume) && !AppUtils.isSuccessResponse(o)){
            resume = "验证码获取失败，请稍后再试";
        }
        if(!AppUtils.isNullOrEmptyString(resume)){
            new ToastHelper(activity.context).showToast(resume, 1500L);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        // The fallback toast is built on the application context; the network toast uses
        // activity.context.
        if(e instanceof ApiException || e instanceof ConnectException) {
            new ToastHelper(activity.context).showToast("当前网络似乎出了点问题", 1500L);
        }else{
            new ToastHelper(activity.getApplicationContext()).showToast("验证码获取失败，请稍后再试", 1500L);
        }
        activity.sendCodeView.setText("重新获取");
        activity.sendCodeView.setTextColor(activity.getResources().getColor(R.color.color_2e87ff));
        activity.sendCodeView.setClickable(true);
        activity.countDownTimer.cancel();
    }
}
