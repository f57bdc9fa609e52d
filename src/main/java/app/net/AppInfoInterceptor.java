/*
 * Adds app and device headers to each outgoing OkHttp request. intercept builds a User-Agent from
 * fixed tokens and UserSession values, then calls buildAppInfo. buildAppInfo picks a field list
 * from the URL's _ait query parameter, the PCAs argument or a default, and gathers device, network
 * and logged-in user values into a map. It keeps the listed fields that hold a usable value and
 * returns them as Base64 of UTF-8 JSON. Headers are added with addHeader, so a same-named header
 * already on the request is kept beside the new one. Most values come from
 * GarmetroApplication.instance, which must be set before the first request.
 */
package app.net;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.text.TextUtils;

import app.user.session.UserSession;
import app.util.AppUtils;

import com.app.ktk.R;
import com.app.ktk.GarmetroApplication;
import com.app.ktk.bean.UserInfo;
import com.app.ktk.bean.UserInfoDefault;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 当前应用相关信息的请求拦截器
 */
public class AppInfoInterceptor implements Interceptor {

    /**
     * Runs for every request, and all of buildAppInfo's device, file and shell lookups happen on
     * the thread running this interceptor.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        // 保存当前Url地址
        Request request = chain.request();
        // The full URL string is passed on so buildAppInfo can read its _ait query parameter.
        String urlApi = request.url().toString();

        // 构建自定义UserAgent
        String uaApp = " com.sample.app/1.0 (Sample) RBBrowser/1.0.1 ";
        StringBuilder sbApp = new StringBuilder(uaApp);
        // Appends package name/version name/version code after the fixed app token, separated by slashes.
        sbApp.append(UserSession.packageName).append("/").append(UserSession.appVersion).append("/").append(UserSession.versionCode);

        String uaMobile = "MozillaMobile/10.17 ";
        // Example: with webUserAgent W the header reads "MozillaMobile/10.17 W com.sample.app/1.0
        // (Sample) RBBrowser/1.0.1 package/version/code".
        String userAgent = uaMobile + UserSession.webUserAgent + sbApp.toString();

        // PCAs is passed empty, so the field set comes from _ait or else the full adv list. If
        // getSQH or getSQHKEY returns null, the concatenation sends the text "null".
        request = request.newBuilder()
                .addHeader("User-Agent", userAgent)
                .addHeader("Garmetro-Appinfo", buildAppInfo("", urlApi))
                .addHeader("Garmetro-Appinfo-SQH", "" + UserInfoDefault.getSQH())
                .addHeader("Garmetro-Appinfo-SQHKEY", "" + UserInfoDefault.getSQHKEY())
                .addHeader("referer", "http://" + UserSession.packageName + "/")
                .build();
        return chain.proceed(request);
    }

    /**
     * 获取格式化后的接口请求(头部)参数
     *
     * @param PCAs    参数级别(easy/base/adv/free)
     * @param urlApi  当前接口地址
     * @return 格式化后的接口请求(头部)参数 Garmetro-Appinfo
     */
    public static String buildAppInfo(String PCAs, String urlApi) {
        // 合并当前集合
        String appInfoEasy = "appCode,appVersion,os,imei,userPCA,userTiku,userDrive,type"; // 简单
        // Each level is a comma-separated list of keys into the values map built below. Keys with
        // no entry there (lat, lon, getpostime, userPCA, userPCAName, userPCAURL, userTiku,
        // userDrive, type) are always dropped by the filter; type is added separately at the end.
        String appInfoBase = "appCode,appName,appVersion,os,osVersion,imei,screenScale,screenWidth,screenHeight,wlan,lat,lon,userNickName,userPhoto,userSex,userPCA,userTiku,userDrive,type"; // 基本
        String appInfoAdv = "appCode,appName,appVersion,channelName,brand,model,deviceName,os,osVersion,imei,macAddress,screenScale,screenWidth,screenHeight,operator,wlan,lat,lon,getpostime,userSQH,userSQHKEY,userUserName,userUserNameKEY,userNickName,userRealName,userPhoto,userSex,userAge,userMobileTel,userPCA,userPCAName,userPCAURL,userTiku,userDrive,type"; // 高级

        // 从当前网址链接参数中获取适配
        Intent uriIntent = null;
        // For a plain http(s) URL the parsed Intent's data is that URL, so its query parameters
        // can be read below.
        try {
            // On a parse error uriIntent stays null and the _ait step is skipped.
            uriIntent = Intent.parseUri(urlApi, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
        }

        // 当前接口请求(头部)参数
        String type = "adv";
        // type starts as adv and changes only when an _ait or PCAs level matches.
        ArrayList<String> lists = new ArrayList<>();
        // The _ait values are added to lists too; they have no key in values, so the validity
        // filter drops them later.
        if (null != uriIntent && null != uriIntent.getData() && !AppUtils.isNullOrEmptyString(uriIntent.getData().getQueryParameter("_ait"))) {
            List<String> splitAit = AppUtils.splitToList(AppUtils.toStringOrEmpty(uriIntent.getData().getQueryParameter("_ait")), ",");
            lists.addAll(splitAit);
            // Levels are checked adv, then base, then easy, so _ait=easy,adv picks adv. If _ait
            // names no level, e.g. _ait=foo, lists is still non-empty, so the PCAs and default
            // steps are skipped. foo is then filtered out, leaving only type=adv.
            if (splitAit.contains("adv")) {
                lists.addAll(Arrays.asList(appInfoAdv.split(",")));
                type = "adv";
            } else if (splitAit.contains("base")) {
                lists.addAll(Arrays.asList(appInfoBase.split(",")));
                type = "base";
            } else if (splitAit.contains("easy")) {
                lists.addAll(Arrays.asList(appInfoEasy.split(",")));
                type = "easy";
            }
        }
        // PCAs applies only when _ait added nothing. Matching ignores case, but type then takes
        // PCAs exactly as given, e.g. "BASE". "free" or an unknown value adds nothing, so type
        // stays adv and the default below fills the list.
        if (!AppUtils.isNullOrEmptyString(PCAs) && lists.size() == 0) {
            if ("easy".equalsIgnoreCase(PCAs)) {
                lists.addAll(Arrays.asList(appInfoEasy.split(",")));
            } else if ("base".equalsIgnoreCase(PCAs)) {
                lists.addAll(Arrays.asList(appInfoBase.split(",")));
            } else if ("adv".equalsIgnoreCase(PCAs)) {
                lists.addAll(Arrays.asList(appInfoAdv.split(",")));
            } else if ("free".equalsIgnoreCase(PCAs)) {

            }
            if (lists.size() > 0) {
                type = PCAs;
            }
        }
        // 默认高级请求
        if (lists.size() == 0) {
            // intercept passes an empty PCAs, so every request whose URL has no _ait ends here
            // with the adv list.
            lists.addAll(Arrays.asList(appInfoAdv.split(",")));
        }

        // 生成当前接口请求(头部)参数
        HashMap<String, String> selected = new LinkedHashMap<>();

        // 设置默认值
        String appBrand = Build.BRAND;
        String appOSVersion = Build.VERSION.RELEASE;
        String appImei = AppUtils.getDeviceId(GarmetroApplication.instance);
        String appModel = Build.MODEL;
        String appName = GarmetroApplication.instance.getString(R.string.app_name);
        int appVersionCode = AppUtils.getVersionCode(GarmetroApplication.instance);
        String appCode = GarmetroApplication.instance.getPackageName();

        // User fields stay empty when no one is logged in, and the filter then leaves them out.
        String userAge = "";
        String userPhoto = "";
        String userNickName = "";
        String userSex = "";
        String userSQH = "";
        String userSQHKEY = "";
        String userUserName = "";
        String userUserNameKEY = "";
        String userRealName = "";
        String userMobileTel = "";
        if (UserInfoDefault.isLoginFlg()) {
            UserInfo userInfo = UserInfoDefault.returnValues();
            userPhoto = userInfo.getPhoto();
            userNickName = userInfo.getNickName();
            userSex = userInfo.getSex();
            userSQH = userInfo.getSQH();
            userSQHKEY = userInfo.getSQHKEY();
            userUserName = userInfo.getUserName();
            userUserNameKEY = userInfo.getUserNameKEY();
            userRealName = userInfo.getRealName();
            userMobileTel = userInfo.getMobileTel();

            // 求出当前用户年龄
            StringBuilder sbUserAge = new StringBuilder();
            Date mDate = AppUtils.parseDate(userInfo.getBirthDay(), "yyyy-MM-dd");
            // -1 is kept when the birthday does not parse as yyyy-MM-dd or lies in the future; the
            // filter later drops an age of -1. The do-while(false) only lets break skip the
            // calculation.
            int iUserAge = -1;
            Calendar calendar = Calendar.getInstance();
            do {
                if (null == mDate || calendar.getTime().before(mDate)) {
                    break;
                }
                int yearNow = calendar.get(Calendar.YEAR);
                int monthNow = calendar.get(Calendar.MONTH) + 1;
                int dayOfMonthNow = calendar.get(Calendar.DAY_OF_MONTH);
                // The same Calendar is reused for the birth date, so today's year, month and day
                // must be read before setTime.
                calendar.setTime(mDate);
                int yearBirth = calendar.get(Calendar.YEAR);
                int monthBirth = calendar.get(Calendar.MONTH) + 1;
                int dayOfMonthBirth = calendar.get(Calendar.DAY_OF_MONTH);
                iUserAge = yearNow - yearBirth;
                // One year is taken off until this year's birthday is reached. Born on month 6 day
                // 15: twenty-four years later it gives 23 on month 6 day 14, 24 on day 15, and 23
                // in any earlier month.
                if (monthNow <= monthBirth) {
                    if (monthNow == monthBirth) {
                        if (dayOfMonthNow < dayOfMonthBirth) {
                            --iUserAge;
                        }
                    } else {
                        --iUserAge;
                    }
                }
            } while (false);
            sbUserAge.append(iUserAge).append("");
            userAge = sbUserAge.toString();
        }

        // 生成当前接口请求参数集合
        HashMap<String, String> values = new HashMap<>();

        // 获取设备像素密度
        float density = GarmetroApplication.instance.getResources().getDisplayMetrics().densityDpi;

        // 移动网络对应的运营商代码获取
        TelephonyManager telManager = (TelephonyManager) GarmetroApplication.instance.getSystemService(Context.TELEPHONY_SERVICE);
        // IMSI stays "" without READ_PHONE_STATE, and getSubscriberId may also return null.
        String IMSI = "";
        if (AppUtils.hasPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}) && telManager != null) {
            // from Android 10 on only privileged apps may read it: the others keep ""
            try {
                IMSI = telManager.getSubscriberId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        // The IMSI prefix picks the operator code: 46000, 46002 or 46007 give 46000; 46001 or
        // 46006 give 46001; 46003 gives 46003. Anything else, including an empty or null IMSI,
        // gives "0", which the filter drops. So the starting value is always overwritten.
        String operator = "46003";
        if (IMSI != null) {
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                operator = "46000";
            } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                operator = "46001";
            } else if (IMSI.startsWith("46003")) {
                operator = "46003";
            } else {
                operator = "0";
            }
        } else {
            operator = "0";
        }

        // 网络情况获取
        String netType = "无网络";
        ConnectivityManager mConnectivityManager = (ConnectivityManager) GarmetroApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = "WIFI";
                } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // A mobile connection starts from its subtype name. Known subtypes become 2G,
                    // 3G or 4G. In the default branch only TD-SCDMA, WCDMA and CDMA2000 become 3G;
                    // any other name is sent unchanged.
                    netType = mNetworkInfo.getSubtypeName();
                    switch (mNetworkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            netType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netType = "4G";
                            break;
                        default:
                            if (netType.equalsIgnoreCase("TD-SCDMA") || netType.equalsIgnoreCase("WCDMA") || netType.equalsIgnoreCase("CDMA2000")) {
                                netType = "3G";
                            }
                            break;
                    }
                }
            }
        }

        values.put("appCode", appCode);
        values.put("appName", appName);
        // appVersion carries the numeric version code, not a version name.
        values.put("appVersion", appVersionCode + "");
        values.put("channelName", UserSession.channel);
        values.put("brand", appBrand);
        values.put("model", appModel);
        values.put("deviceName", appModel);
        values.put("os", "android");
        values.put("osVersion", appOSVersion);
        values.put("imei", appImei);
        // densityDpi divided by DENSITY_DEFAULT (160) gives the scale, e.g. 480 dpi gives "3.0".
        values.put("screenScale", density / DisplayMetrics.DENSITY_DEFAULT + "");
        values.put("screenWidth", AppUtils.getScreenWidth(GarmetroApplication.instance) + "");
        values.put("screenHeight", AppUtils.getScreenHeight(GarmetroApplication.instance) + "");
        String macAddress = null;
        Context context = GarmetroApplication.instance;
        // Below API 23 the address comes straight from WifiManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            macAddress = connectionInfo.getMacAddress();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                boolean isGranted = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
                macAddress = "";
                if (isGranted) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    try {
                        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                        macAddress = connectionInfo.getMacAddress();
                    } catch (Exception e) {
                        macAddress = "";
                    }
                }
            }
            // 未取到时从系统网卡文件读取
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = "";
                LineNumberReader lnr = null;
                Process pp = null;
                try {
                    // Takes the first line of the wlan0 address file through a shell cat. Any
                    // failure leaves "".
                    pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
                    InputStreamReader ir = new InputStreamReader(pp.getInputStream());
                    lnr = new LineNumberReader(ir);
                    String line = "";
                    while (line != null) {
                        line = lnr.readLine();
                        if (line != null) {
                            macAddress = line.trim();
                            break;
                        }
                    }
                } catch (Exception e) {
                    macAddress = "";
                } finally {
                    try {
                        if (lnr != null) {
                            lnr.close();
                        }
                    } catch (IOException ignored) {
                    }
                    if (pp != null) {
                        pp.destroy();
                    }
                }
                // Still empty: reads the eth0 address file and keeps its first 17 characters
                // upper-cased, the length of six colon-separated byte pairs. A shorter file throws
                // inside the try and is only logged, leaving "".
                if (macAddress == null || "".equals(macAddress)) {
                    try {
                        String path = "/sys/class/net/" + "eth0" + "/address";
                        FileReader fileReader = new FileReader(path);
                        StringBuilder builder = new StringBuilder();
                        char[] cbuf = new char[4096];
                        int count = fileReader.read(cbuf);
                        while (count >= 0) {
                            builder.append(cbuf, 0, count);
                            count = fileReader.read(cbuf);
                        }
                        String readContent = builder.toString();
                        fileReader.close();
                        macAddress = readContent.toUpperCase().substring(0, 17);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 on, the two AppUtils lookups are tried in order, and busybox ifconfig
            // output is parsed only if both are empty.
            if (!TextUtils.isEmpty(AppUtils.getLocalMacAddress())) {
                macAddress = AppUtils.getLocalMacAddress();
            } else if (!TextUtils.isEmpty(AppUtils.getMacAddressFromInterfaces())) {
                macAddress = AppUtils.getMacAddressFromInterfaces();
            } else {
                BufferedReader bufferedReader = null;
                String result = null;
                String lines = "";
                Process p = null;
                try {
                    p = Runtime.getRuntime().exec("busybox ifconfig");
                    InputStreamReader ir = new InputStreamReader(p.getInputStream());
                    bufferedReader = new BufferedReader(ir);
                    lines = "";

                    // 读到包含HWaddr的行为止，其余行累积保存
                    while (true) {
                        result = bufferedReader.readLine();
                        if (result == null || result.contains("HWaddr")) {
                            break;
                        }
                        lines = lines + result;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // On a read failure result becomes the lines gathered so far, which contain no
                    // HWaddr and so are used as they are.
                    result = lines;
                } finally {
                    try {
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                    } catch (IOException ignored) {
                    }
                    if (p != null) {
                        p.destroy();
                    }
                }
                // No line with HWaddr: no address, which the filter below leaves out.
                if (result == null) {
                    result = "";
                } else if (result.length() > 0 && result.contains("HWaddr")) {
                    // Keeps the text after HWaddr minus the line's last character. For example "x
                    // HWaddr AB " becomes " AB", with the leading space kept.
                    int index = result.indexOf("HWaddr") + 6;
                    result = result.substring(index, result.length() - 1);
                }
                macAddress = result;
            }
        } else {
            macAddress = "02:00:00:00:00:00";
        }

        // A null or empty address is dropped by the filter below.
        values.put("macAddress", macAddress);
        values.put("operator", operator);
        values.put("wlan", netType);
        // Appending "" turns a null user field into the text "null", which passes the filter.
        // userSQH is put without it, so a null there is dropped.
        values.put("userNickName", userNickName + "");
        values.put("userSex", userSex + "");
        values.put("userAge", userAge + "");
        values.put("userPhoto", userPhoto + "");
        values.put("userSQH", userSQH);
        values.put("userSQHKEY", userSQHKEY + "");
        values.put("userUserName", userUserName + "");
        values.put("userUserNameKEY", userUserNameKEY + "");
        values.put("userRealName", userRealName + "");
        values.put("userMobileTel", userMobileTel + "");

        // An item is kept when its value is non-empty and not a placeholder: userSQH "0", userAge
        // "-1", lat or lon "0.0", getpostime "0", operator "0". Repeated items keep their first
        // value. Example: the adv list with no login drops every user field and sends only the
        // device fields and type.
        for (String item : lists) {
            boolean isValid = values.get(item) != null && !"".equals(values.get(item))
                    && (!"userSQH".equals(item) || !"0".equals(values.get(item)))
                    && (!"userAge".equals(item) || !"-1".equals(values.get(item)))
                    && ((!"lat".equals(item) && !"lon".equals(item)) || !"0.0".equals(values.get(item)))
                    && (!"getpostime".equals(item) || !"0".equals(values.get(item)))
                    && (!"operator".equals(item) || !"0".equals(values.get(item)));
            if (isValid && !selected.containsKey(item)) {
                selected.put(item, values.get(item));
            }
        }
        // type is always added, and it comes last in the JSON.
        selected.put("type", type);

        // UTF-8 is always supported on Java, so the "" fallback is not reached in practice.
        String appinfo = AppUtils.toJson(selected);
        try {
            appinfo = AppUtils.encodeBase64(appinfo.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            appinfo = "";
        }
        return appinfo;
    }
}
