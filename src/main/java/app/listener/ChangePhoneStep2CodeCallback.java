/*
 * Handles the server's reply to the SMS-code request for the new number. A successful reply clears
 * the code field and focuses it. A failed reply or a thrown error stops the countdown and turns
 * tipView back into a clickable blue resend link. The reply's message, or a fallback, is then
 * shown as a toast.
 */
package app.listener;

import com.app.ktk.R;
import com.app.ktk.activity.ChangePhoneStep2Activity;
import com.app.ktk.activity.LoginActivity;

import java.net.ConnectException;

import app.html.ToastHelper;
import app.net.ApiException;
import app.net.ResultObserver;
import app.util.AppUtils;
import com.google.gson.JsonObject;

/**
 * The same flow as LoginCodeCallback, for the new number of the change-phone second step, with
 * tipView as the resend control.
 */
public class ChangePhoneStep2CodeCallback extends ResultObserver{

    public final ChangePhoneStep2Activity activity;

    public ChangePhoneStep2CodeCallback(ChangePhoneStep2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JsonObject o) {
        // A null reply returns before anything changes, so the countdown keeps running and the
        // resend link stays locked.
        if(o==null) return;
        if(AppUtils.isSuccessResponse(o)){
            activity.codeEdit.setText("");
            activity.codeEdit.requestFocus();
            LoginActivity.focusAndShowKeyboard(activity.codeEdit);
        }else{
            activity.tipView.setText("重新获取");
            activity.tipView.setTextColor(activity.getResources().getColor(R.color.color_2e87ff));
            activity.tipView.setClickable(true);
            // Cancelling the timer that sendVerifyCode started leaves the restored resend text in
            // place.
            activity.countDownTimer.cancel();
        }
        // The server's "resume" text is shown for both outcomes; when it is empty, only a failure
        // gets the generic text.
        String resume = AppUtils.getJsonString(o, "resume");
        if(AppUtils.isNullOrEmptyString(resume) && !AppUtils.isSuccessResponse(o)){
            resume = "验证码获取失败，请稍后再试";
        }
        if(!AppUtils.isNullOrEmptyString(resume)){
            new ToastHelper(activity.context).showToast(resume, 1500L);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        // ApiException and ConnectException both get the network message. Any other error gets the
        // generic failure text. In both cases the resend link is restored below.
        if(e instanceof ApiException || e instanceof ConnectException) {
            new ToastHelper(activity.context).showToast("当前网络似乎出了点问题", 1500L);
        }else{
            new ToastHelper(activity.getApplicationContext()).showToast("验证码获取失败，请稍后再试", 1500L);
        }
        activity.tipView.setText("重新获取");
        activity.tipView.setTextColor(activity.getResources().getColor(R.color.color_2e87ff));
        activity.tipView.setClickable(true);
        activity.countDownTimer.cancel();
    }
}
