/*
 * Handles the reply to the code check on the first change-phone screen. Each reply goes unchanged
 * to the activity's static quick-login handler. A thrown error instead removes pending toasts and
 * shows either the network message or the verification-failure message.
 */
package app.listener;

import com.app.ktk.activity.ChangePhoneStep1Activity;

import java.net.ConnectException;

import app.html.ToastHelper;
import app.net.ApiException;
import app.net.ResultObserver;
import com.google.gson.JsonObject;

public class ChangePhoneStep1VerifyCallback extends ResultObserver{

    public final ChangePhoneStep1Activity activity;

    public ChangePhoneStep1VerifyCallback(ChangePhoneStep1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JsonObject r) {
        ChangePhoneStep1Activity.handleQuickLoginResult(activity, r);
    }

    @Override
    public void onFailure(Throwable e) {
        // Clears the loading toast before showing the failure message.
        new ToastHelper(activity.context).clearToasts();
        // API errors and refused connections count as network trouble; every other throwable gets
        // the verification-failure text.
        if(e instanceof ApiException || e instanceof ConnectException) {
            new ToastHelper(activity.context).showToast("当前网络似乎出了点问题", 1500L);
        }else{
            new ToastHelper(activity.context).showToast("验证失败，请稍后再试", 1500L);
        }
    }

}
