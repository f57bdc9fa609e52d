/*
 * Sends a feedback once its images are uploaded: it joins the image URLs, takes the form fields
 * held in UserSession, submits them with the activity's type, and lets FeedBackResultObserver
 * handle the outcome using the image JSON.
 */
package app.listener;

import com.app.ktk.activity.FeedBackActivity;
import com.app.ktk.bean.ImgsBean;
import com.app.ktk.bean.SubmitResultBean;

import java.util.List;

import app.html.ToastHelper;
import app.net.ApiClient;
import app.net.ApiException;
import app.net.SchedulerTransformer;
import app.rx.ObserverAdapter;
import app.user.session.UserSession;
import app.util.AppUtils;
import app.util.common.CommonUtils;
import io.reactivex.rxjava3.core.Observable;

public class FeedBackSubmitObserver extends ObserverAdapter {
    public final FeedBackActivity activity;

    public FeedBackSubmitObserver(FeedBackActivity activity) {
        this.activity = activity;
    }

    /** An image could not be uploaded: the feedback is not sent, and the user is told so. */
    @Override
    public void onError(Throwable e) {
        new ToastHelper(activity.getApplicationContext()).showToast("反馈提交失败，请稍后再试", 1500L);
    }

    @Override
    public void onNext(Object t) {
        List<ImgsBean> list = (List<ImgsBean>) t;
        // Each image name gets the image base prefix and a trailing comma, and the last comma is
        // then cut; e.g. names a and b give prefix+a,prefix+b, and an empty list gives an empty
        // string.
        StringBuilder sb = new StringBuilder();
        for (ImgsBean bean : list) {
            sb.append(CommonUtils.newBuilder("https://img.exam.example/").append(bean.getN()).append(",").toString());
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        String feedback = sb.toString();
        String imgs = AppUtils.toJson(AppUtils.normalizeList(list));

        String contact = UserSession.feedbackContact;
        String content = UserSession.feedbackContent;
        String extra = UserSession.feedbackExtra;

        // The form fields are cleared before the request, so each set is sent at most once and a
        // later onNext would send nulls.
        UserSession.feedbackContact = null;
        UserSession.feedbackContent = null;
        UserSession.feedbackExtra = null;

        Observable<SubmitResultBean> observable = ApiClient.getInstance().api.submitFeedback(contact, content, String.valueOf(activity.type), feedback, extra);
        ObserverAdapter<SubmitResultBean> callback = new FeedBackResultObserver(imgs);

        // With no network, the result observer gets an ApiException at once and no subscription is
        // made.
        if (!AppUtils.isNetworkConnected()) {
            callback.onError(new ApiException());
            return;
        }
        observable.compose(new SchedulerTransformer()).subscribe(callback);
    }
}
