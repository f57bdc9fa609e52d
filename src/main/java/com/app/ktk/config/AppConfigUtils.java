/*
 * Fetches the global config over HTTP with RxJava and keeps AppConfig.APP_CONFIG filled. A
 * "success" response replaces it and is cached in ExamDatabase under app_global_config_jsonInfo,
 * while a null body, null data or an error reloads the cached copy. Any other result text leaves
 * the current value as it is. A successful load may then log the current user off and post a
 * LogoffEvent on EventBus, and the caller's FinishCallBack runs from onComplete.
 */
package com.app.ktk.config;

import com.google.gson.Gson;

import app.ktk.database.ExamDatabase;
import base.lib.core.model.LogoffEvent;
import app.net.ApiClient;
import app.net.ApiException;
import app.net.HttpObserver;
import app.net.SchedulerTransformer;
import app.util.AppUtils;

import io.reactivex.rxjava3.core.Observable;

import com.app.ktk.bean.UserInfoDefault;
import com.app.ktk.http.bean.HttpResponse;

import org.greenrobot.eventbus.EventBus;

/**
 *   应用的全局配置请求
 */
public class AppConfigUtils {

    /**
     * 方法回调
     */
    public interface FinishCallBack{
        void finish();
    }


    /**
     * 获取应用的全局配置
     */
    public static void getAppConfig(FinishCallBack callBack){
        HttpObserver<AppConfigBean.DataBean> httpObserver=new HttpObserver<AppConfigBean.DataBean>() {
            @Override
            public void success(HttpResponse<AppConfigBean.DataBean> response) {
                if(response == null || response.data== null ){
                    AppConfig.APP_CONFIG=((AppConfigBean)ExamDatabase.getInstance().
                            getObject("app_global_config_jsonInfo",null,AppConfigBean.class));
                    return ;
                }
                if("success".equals(response.result)){
                    // Round-tripping through JSON turns HttpResponse<DataBean> into an
                    // AppConfigBean, whose data field picks up the response's data by key.
                    String json=new Gson().toJson(response);
                    AppConfigBean appConfigBean=new Gson().fromJson(json, AppConfigBean.class);
                    if(appConfigBean!=null&&appConfigBean.getData()!=null){
                        AppConfig.APP_CONFIG=appConfigBean;
                        ExamDatabase.getInstance().putObject("app_global_config_jsonInfo",appConfigBean);
                    }

                    String userLogoff = AppConfig.APP_CONFIG.getData().getUserLogoff();
                    // The user is logged off only when the value is non-empty, is not "0" and
                    // equals their SQH ignoring case.
                    if(!AppUtils.isNullOrEmptyString(userLogoff) && !userLogoff.equals("0")){
                        if(userLogoff.equalsIgnoreCase(UserInfoDefault.getSQH())){
                            UserInfoDefault.logoff();
                            EventBus.getDefault().post(new LogoffEvent());
                        }
                    }
                }


            }

            @Override
            public void error(Throwable e) {
                AppConfig.APP_CONFIG=((AppConfigBean)ExamDatabase.getInstance().
                        getObject("app_global_config_jsonInfo",null,AppConfigBean.class));
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if(callBack != null){
                    callBack.finish();
                }

            }
        };
        Observable<HttpResponse<AppConfigBean.DataBean>> observable = ApiClient.getInstance().api.fetchAppConfig();
        // When offline, nothing is subscribed and no request is sent; the observer instead
        // receives an ApiException directly through onError.
        if(!AppUtils.isNetworkConnected()){
            httpObserver.onError(new ApiException());
        }else {
            observable.compose(new SchedulerTransformer()).subscribe(httpObserver);
        }


    }

}
