/*
 * Click handler for the reregister choice in the cancelled-account dialog. It closes the dialog
 * and posts the bean's phone number and its key. It also shows a loading toast attached to a
 * dialog and sends the request with LoginRetryCallback, whose failure path clears that toast.
 */
package app.listener;

import android.view.View;

import com.app.ktk.activity.LoginActivity;
import com.app.ktk.bean.PhoneVerifyBean;

import java.util.LinkedHashMap;

import app.html.ToastHelper;
import app.toast.CustomToast;
import app.util.AppUtils;

public class ReregisterClickListener implements View.OnClickListener {

    public final LoginActivity activity;
    public final PhoneVerifyBean bean;

    public ReregisterClickListener(LoginActivity activity, PhoneVerifyBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        activity.logoffDialog.dismiss();
        // LinkedHashMap keeps username ahead of usernamekey in the posted form.
        LinkedHashMap<String, String> postData = new LinkedHashMap<>();
        postData.put("username", bean.getMobileTel());
        postData.put("usernamekey", bean.getMobileTelKEY());
        //再次登录操作
        new ToastHelper(activity, CustomToast.AddMode.MODEL_ADDTO_DIALOG).showLoadingToast("登录中...");
        AppUtils.requestApi("https://auth.service.example/api/logoff?act=reregister", postData, true, new LoginRetryCallback(activity));
    }
}
