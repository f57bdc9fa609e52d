// Stand-in for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport (crash-report SDK, not served
// by Maven Central). It sends nothing off this machine: the settings, the user id and every exception
// handed to it are only kept in memory (readable through the static fields) and written to the log.
// Only the members the app calls are present.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CrashReport {

    private static final String TAG = "CrashReport";

    public static String appId;
    public static boolean debug;
    public static UserStrategy strategy;
    public static String userId;
    /** Exceptions passed to postCatchedException, oldest first. */
    public static final List<Throwable> caughtExceptions = new ArrayList<>();

    /**
     * Installs no uncaught-exception handler, unlike Bugly, so only exceptions passed to
     * postCatchedException are recorded.
     */
    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.debug = isDebug;
        CrashReport.strategy = strategy;
        Log.i(TAG, "init appId=" + appId + (strategy != null
                ? " channel=" + strategy.appChannel + " version=" + strategy.appVersion + " uploadProcess=" + strategy.uploadProcess
                : ""));
    }

    public static synchronized void setUserId(String userId) {
        CrashReport.userId = userId;
        Log.i(TAG, "userId=" + userId);
    }

    public static synchronized void postCatchedException(Throwable throwable) {
        caughtExceptions.add(throwable);
        Log.w(TAG, "caught exception recorded (userId=" + userId + ")", throwable);
    }

    public static class UserStrategy {
        public final Context context;
        public String appChannel;
        public String appVersion;
        public boolean uploadProcess = true;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }
    }
}
