/*
 * Declares the Retrofit endpoints: a config fetch relative to the base URL, generic form-post and
 * query calls whose full URL is passed per call, a fixed-URL feedback submit and an avatar upload.
 * The Observable methods send nothing until subscribed. uploadAvatar returns a Call, which the
 * caller must execute or enqueue.
 */
package app.net;

import com.google.gson.JsonObject;

import com.app.ktk.bean.SubmitResultBean;
import com.app.ktk.config.AppConfigBean;
import com.app.ktk.http.bean.HttpResponse;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.LinkedHashMap;

public interface ApiService {

    @GET("getAppConfig.php")
    Observable<HttpResponse<AppConfigBean.DataBean>> fetchAppConfig();

    @POST
    @FormUrlEncoded
    Observable<JsonObject> postForm(@Url String url, @FieldMap LinkedHashMap<String, String> params);

    /**
     * Same as postForm but also sends secinfo in the Garmetro-Secinfo header. The LinkedHashMap
     * keeps the body fields in insertion order.
     */
    @POST
    @FormUrlEncoded
    Observable<JsonObject> postSecureForm(@Header("Garmetro-Secinfo") String secinfo, @Url String url, @FieldMap LinkedHashMap<String, String> params);

    @GET
    Observable<JsonObject> getWithQuery(@Url String url, @QueryMap LinkedHashMap<String, String> params);

    @POST("https://ac.app.example/feedback.php")
    @FormUrlEncoded
    Observable<SubmitResultBean> submitFeedback(@Field("contact") String contact, @Field("content") String content, @Field("type") String type, @Field("imgs") String imgs, @Field("extra") String extra);

    /**
     * The id goes as a part named SQH. The file part is unnamed here, so it must carry its own
     * form name and filename.
     */
    @Multipart
    @POST("https://auth.app.example/api/upavatar")
    Call<JsonObject> uploadAvatar(@Header("Garmetro-Secinfo") String secinfo, @Part("SQH") RequestBody id, @Part MultipartBody.Part file);
}
