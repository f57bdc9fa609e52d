/*
 * Reloads the account when the configured user edition time is newer than the cached user info's
 * edition time. run compares the two times and only then sends the username and key to the account
 * check; a success reply refreshes the stored reply, UserInfoDefault, the crash reporter's user id
 * and the app config, and posts AccountRefreshEvent.
 */
package app.listener;

import com.app.ktk.bean.UserInfo;
import com.app.ktk.bean.UserInfoBean;
import com.app.ktk.bean.UserInfoDefault;
import com.app.ktk.config.AppConfig;
import com.app.ktk.config.AppConfigUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;

import app.exam.model.AccountRefreshEvent;
import app.ktk.database.ExamDatabase;
import app.net.ResultObserver;
import app.util.AppUtils;
import app.util.common.CommonUtils;
import com.google.gson.JsonObject;
import org.greenrobot.eventbus.EventBus;

public class UserInfoRefresher implements Runnable {
    public final String username;
    public final String usernameKey;
    public final UserInfoBean bean;

    public UserInfoRefresher(UserInfoBean bean, String username, String usernameKey) {
        this.bean = bean;
        this.username = username;
        this.usernameKey = usernameKey;
    }

    @Override
    public void run() {
        try {
            // Empty defaults mean that missing bean data or a missing config value skips the
            // reload.
            String cachedTime = "";
            if (bean.getData() != null) {
                cachedTime = bean.getData().getEditionDT();
            }

            String configTime = "";
            if (AppConfig.APP_CONFIG != null && AppConfig.APP_CONFIG.getData() != null && AppConfig.APP_CONFIG.getData().getUserEditionDt() != null) {
                configTime = AppConfig.APP_CONFIG.getData().getUserEditionDt();
            }

            if (!AppUtils.isNullOrEmptyString(cachedTime) && !AppUtils.isNullOrEmptyString(configTime)) {
                // Both times must match "yyyy-MM-dd HH:mm:ss"; equal times do not reload, only a
                // strictly newer configured edition does.
                long configSeconds = AppUtils.dateStringToSeconds(configTime, "yyyy-MM-dd HH:mm:ss");
                long cachedSeconds = AppUtils.dateStringToSeconds(cachedTime, "yyyy-MM-dd HH:mm:ss");

                // The configured user edition is newer than the cached user info: reload the account
                if (configSeconds > cachedSeconds) {
                    String baseUrl = "https://auth.exam.example/api/chkaccount";
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("username", username);
                    params.put("usernamekey", usernameKey);

                    AppUtils.requestApi(baseUrl, params, true, new ResultObserver() {
                        @Override
                        public void onSuccess(JsonObject response) {
                            if (AppUtils.isSuccessResponse(response)) {
                                UserInfo userData = (UserInfo) AppUtils.parseJson(response.get("data").toString(), UserInfo.class);
                                if (userData == null) {
                                    return;
                                }
                                // The key uses the SQH of the reply itself, read before setValues;
                                // e.g. SQH 123 gives user_jsonInfo_sqh_123.
                                String sqh = userData.getSQH();
                                String userKey = CommonUtils.newBuilder("user_jsonInfo_sqh_").append(sqh).toString();

                                // The reply text is stored before UserInfoDefault is updated.
                                ExamDatabase.getInstance().putString(userKey, response.toString());
                                UserInfoDefault.setValues(userData);
                                // An SQH of "0" is reported to the crash reporter as an empty user
                                // id; any other SQH is used as is.
                                CrashReport.setUserId("0".equals(UserInfoDefault.getSQH()) ? "" : UserInfoDefault.getSQH());
                                // The app config is requested again after the user values change.
                                AppConfigUtils.getAppConfig(null);
                                EventBus.getDefault().post(new AccountRefreshEvent());
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // A failed request is only logged.
                            e.printStackTrace();
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception while reading or parsing the times or starting the request is printed
            // and swallowed, leaving the cached info as it was.
            e.printStackTrace();
        }
    }
}
