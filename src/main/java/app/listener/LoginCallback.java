/*
 * Receives the result of the login request. Each reply goes straight to LoginActivity's static
 * handleLoginResponse, which does all the handling of replies. A thrown error clears pending
 * toasts, then shows the network message for API or connection errors and the login-failure
 * message for anything else.
 */
package app.listener;

import com.app.ktk.activity.LoginActivity;

import java.net.ConnectException;

import app.html.ToastHelper;
import app.net.ApiException;
import app.net.ResultObserver;
import com.google.gson.JsonObject;

public class LoginCallback extends ResultObserver{

    public final LoginActivity activity;

    public LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JsonObject r) {
        LoginActivity.handleLoginResponse(activity, r);
    }

    @Override
    public void onFailure(Throwable e) {
        // Clears the loading toast before showing the failure message.
        new ToastHelper(activity.context).clearToasts();
        if(e instanceof ApiException || e instanceof ConnectException) {
            new ToastHelper(activity.context).showToast("当前网络似乎出了点问题", 1500L);
        }else{
            new ToastHelper(activity.context).showToast("登录失败，请稍后再试", 1500L);
        }
    }

}
