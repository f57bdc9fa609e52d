/*
 * Handles the reply to the user-info update sent from the second change-phone screen. On a
 * successful reply, the data member is parsed into a UserInfo and copied into UserInfoDefault. It
 * is then stored in ExamDatabase under the current-user keys, together with the whole raw reply,
 * and announced on the EventBus, after which the screen swaps its edit layout for the success
 * layout. Replies and errors both clear pending toasts first. Errors always get a toast, while
 * replies get one when the server sends resume text or the update failed.
 */
package app.listener;

import android.view.View;

import com.app.ktk.R;
import com.app.ktk.activity.ChangePhoneStep2Activity;
import com.app.ktk.bean.UserInfo;
import com.app.ktk.bean.UserInfoDefault;

import java.net.ConnectException;

import app.exam.model.UserInfoChangedEvent;
import app.exam.model.UserInfoRefreshEvent;
import app.html.ToastHelper;
import app.ktk.database.ExamDatabase;
import app.net.ApiException;
import app.net.ResultObserver;
import app.util.common.CommonUtils;
import app.util.AppUtils;
import com.google.gson.JsonObject;
import org.greenrobot.eventbus.EventBus;

public class UserInfoUpdateCallback extends ResultObserver{

    public final ChangePhoneStep2Activity activity;

    public UserInfoUpdateCallback(ChangePhoneStep2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JsonObject r) {
        new ToastHelper(activity.context).clearToasts();
        if(AppUtils.isSuccessResponse(r)){
            UserInfo info = (UserInfo) AppUtils.parseJson(r.get("data").toString(), UserInfo.class);
            // If parsing yields null, nothing is stored and the edit layout stays visible, though
            // a resume toast may still appear.
            if(info!=null){
                UserInfoDefault.setValues(info);
                ExamDatabase.getInstance().putString("current_user", info.getSQH());
                ExamDatabase.getInstance().putString("current_user_sqhkey", info.getSQHKEY());
                // The whole reply JSON is cached under "user_jsonInfo_sqh_" followed by the SQH,
                // giving one entry per SQH value.
                ExamDatabase.getInstance().putString(CommonUtils.newBuilder("user_jsonInfo_sqh_").append(info.getSQH()).toString(), r.toString());
                // Both events are posted only after UserInfoDefault and the database have been
                // updated.
                EventBus.getDefault().post(new UserInfoChangedEvent());
                EventBus.getDefault().post(new UserInfoRefreshEvent());
                activity.container.setBackgroundColor(activity.getResources().getColor(R.color.baseBgColor));
                activity.successLayout.setVisibility(View.VISIBLE);
                activity.editLayout.setVisibility(View.GONE);
            }
        }
        // The server's "resume" text is shown for both outcomes; when it is empty, only a failure
        // gets the generic text.
        String resume = AppUtils.getJsonString(r, "resume");
        if(AppUtils.isNullOrEmptyString(resume) && !AppUtils.isSuccessResponse(r)){
            resume = "用户信息更新失败，请稍后再试";
        }
        if(!AppUtils.isNullOrEmptyString(resume)){
            new ToastHelper(activity.context).showToast(resume, 1500L);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        // Clears the loading toast before showing the failure message.
        new ToastHelper(activity.context).clearToasts();
        if(e instanceof ApiException || e instanceof ConnectException) {
            new ToastHelper(activity.context).showToast("当前网络似乎出了点问题", 1500L);
        }else{
            new ToastHelper(activity.context).showToast("用户信息更新失败，请稍后再试", 1500L);
        }
    }

}
