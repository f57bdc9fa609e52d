/*
 * Handles the reply to a user-info update from PersonalCenterActivity: a success reply with
 * parsable data is loaded into UserInfoDefault, cached in ExamDatabase and announced through
 * UserInfoUpdateEvent, while the screen stays open; a toast then shows the server message or a
 * fallback. Errors go to onFailure, which chooses a network or generic failure toast.
 */
package app.listener;

import com.app.ktk.activity.PersonalCenterActivity;
import com.app.ktk.bean.UserInfo;
import com.app.ktk.bean.UserInfoDefault;

import java.net.ConnectException;

import app.exam.model.UserInfoUpdateEvent;
import app.html.ToastHelper;
import app.ktk.database.ExamDatabase;
import app.net.ApiException;
import app.net.ResultObserver;
import app.util.AppUtils;
import app.util.common.CommonUtils;
import com.google.gson.JsonObject;
import org.greenrobot.eventbus.EventBus;

public class PersonalCenterUpdateCallback extends ResultObserver {
    public final PersonalCenterActivity activity;

    public PersonalCenterUpdateCallback(PersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JsonObject response) {
        new ToastHelper(activity.context).clearToasts();
        if (AppUtils.isSuccessResponse(response)) {
            UserInfo userData = (UserInfo) AppUtils.parseJson(response.get("data").toString(), UserInfo.class);
            if (userData != null) {
                UserInfoDefault.setValues(userData);
                // getSQH runs after setValues, so the key carries the new SQH; e.g. SQH 123 gives
                // user_jsonInfo_sqh_123, and the whole reply is stored under it.
                String sqh = UserInfoDefault.getSQH();
                ExamDatabase.getInstance().putObject(CommonUtils.newBuilder("user_jsonInfo_sqh_").append(sqh).toString(), response);
                EventBus.getDefault().post(new UserInfoUpdateEvent());
            }
        }
        // The server's "resume" text is shown for both outcomes; when it is empty, only a failure
        // gets the generic text.
        String msg = AppUtils.getJsonString(response, "resume");
        if (AppUtils.isNullOrEmptyString(msg) && !AppUtils.isSuccessResponse(response)) {
            msg = "用户信息更新失败，请稍后再试";
        }
        if (!AppUtils.isNullOrEmptyString(msg)) {
            new ToastHelper(activity.context).showToast(msg, 1500L);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        // Unlike onSuccess, earlier toasts are not cleared here; ApiException and ConnectException
        // count as a network problem.
        if (e instanceof ApiException || e instanceof ConnectException) {
            new ToastHelper(activity.context).showToast("当前网络似乎出了点问题，更新未成功", 1500L);
        } else {
            new ToastHelper(activity.getApplicationContext()).showToast("用户信息更新失败，请稍后再试", 1500L);
        }
    }
}
