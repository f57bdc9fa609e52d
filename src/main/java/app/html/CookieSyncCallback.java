/*
 * Handles the cookie sync response. When the response counts as a success, it parses data into
 * CookieInfo and sets each cookie in the WebView CookieManager, all with the info's domain, path
 * and one shared expiry. It then stores the raw data JSON in ExamDatabase under a key that ends
 * with the user's SQH. A failure is only printed.
 */
package app.html;

import android.webkit.CookieManager;

import app.ktk.database.ExamDatabase;
import app.net.ResultObserver;
import app.util.AppUtils;

import com.google.gson.JsonObject;

import com.app.ktk.bean.CookieInfo;
import com.app.ktk.bean.UserInfoDefault;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 同步Cookie的Callback
 */
public class CookieSyncCallback extends ResultObserver {

    @Override
    public void onSuccess(JsonObject response) {
        if (AppUtils.isSuccessResponse(response)) {
            CookieInfo cookieInfo = (CookieInfo) AppUtils.parseJson(response.get("data").toString(), CookieInfo.class);
            if (cookieInfo == null) {
                return;
            }
            List<CookieInfo.Cookie> cookieArray = cookieInfo.cookies;
            // The expiry is parsed once from the yyyy-MM-dd HH:mm:ss text and reused for every
            // cookie.
            Date date = AppUtils.parseDate(cookieInfo.expireTime, "yyyy-MM-dd HH:mm:ss");
            if (cookieArray != null) {
                for (CookieInfo.Cookie cookie : cookieArray) {
                    if (cookie == null) {
                        continue;
                    }

                    // The domain itself is passed to setCookie as the URL.
                    String url = cookieInfo.domain;
                    // Expires is an HTTP date, in GMT.
                    SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                    httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
                    // The result has the form k=v;Domain=D;Path=P;Expires=Mon, 02 Mar ... GMT,
                    // with the expiry rendered in GMT as cookies require.
                    String cookieStr = cookie.key + "=" + cookie.val + ";Domain=" + cookieInfo.domain + ";Path=" + cookieInfo.path + ";Expires=" + httpDate.format(date);
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    cookieManager.setCookie(url, cookieStr);
                    // flush writes the cookie store to persistent storage after each cookie.
                    cookieManager.flush();
                }
            }

            //保存Cookie到本地
            String content = response.get("data").toString();
            // The key holds the current SQH, so each user's cookies are kept apart.
            ExamDatabase.getInstance().putString("cookie_jsonInfo_sqh_" + UserInfoDefault.getSQH(), content);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        t.printStackTrace();
    }
}
