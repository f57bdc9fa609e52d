/*
 * Sets up process-wide state when the app starts, but only in the main process. That process is
 * found by matching this pid and the package name in the running-process list; in any other
 * process, or if that list can't be read, nothing below runs. The main process loads the SQLCipher
 * native libraries first, then fills UserSession's static fields with package, cache-directory and
 * version data. After that it runs the database setup when the version code rises, builds the
 * Retrofit ApiService stored on ApiClient, configures Bugly crash reporting and reads the default
 * WebView user agent.
 */
package com.app.ktk;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.webkit.WebView;

import app.user.session.UserSession;
import app.net.ApiClient;
import app.net.ApiHost;
import app.net.ApiService;
import app.net.AppInfoInterceptor;
import app.ktk.database.ExamDatabase;
import app.util.AppUtils;

import com.bun.miitmdid.core.JLibrary;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.bugly.crashreport.CrashReport;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class GarmetroApplication extends Application {
	
	/**
	 * Assigned before any setup so later startup code can use it; the WebView below is built from
	 * it.
	 */
	public static GarmetroApplication instance;
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		String processName = this.getPackageName();
		// Stays false when ActivityManager or its process list is null, which skips every
		// initialisation step.
		boolean isMainProcess = false;
		int myPid = Process.myPid();
		if(mActivityManager != null) {
			List<RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();
			if (list != null) {
				for (RunningAppProcessInfo appProcess : list) {
					if (appProcess.pid == myPid && processName.equals(appProcess.processName)) {
						isMainProcess = true;
						break;
					}
				}
			}
		}
		if (isMainProcess) {
			// Runs before the database setup further down, which may open encrypted databases.
			SQLiteDatabase.loadLibs(this);
			UserSession.packageName = this.getPackageName();
			UserSession.cacheDir = this.getCacheDir()+"/";
			String version = "Unknown";
        	try
            {
                PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
                version = info.versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
            	// keep "Unknown"
            }
			UserSession.appVersion = version;
			UserSession.versionCode = AppUtils.getVersionCode(this)+"";
			UserSession.imageCacheDir = this.getCacheDir()+"/";
			UserSession.otherCacheDir = this.getCacheDir()+"/";
			// A missing preference reads as -1, so the first run always enters this block; with 41
			// stored and a current code of 42 it runs, and with equal values it is skipped.
			int lastVersionCode = AppUtils.getIntPreference(getApplicationContext(), "LAST_VERSION_CODE", -1);
			int versionCode = AppUtils.getVersionCode(getApplicationContext());
			if (lastVersionCode < versionCode) {
				boolean databaseReady = true;
				// DB_VERSION advances only after initDatabases succeeds, and LAST_VERSION_CODE
				// only when the database is ready. A failed init therefore leaves both values
				// behind, and the whole block runs again on the next launch.
				int lastDbVersionCode = AppUtils.getIntPreference(getApplicationContext(), "DB_VERSION", -1);
				if (lastDbVersionCode < versionCode) {
					if (ExamDatabase.getInstance().initDatabases()) {
						AppUtils.putInt(getApplicationContext(), "DB_VERSION", versionCode);
					} else {
						databaseReady = false;
					}
				}
				if (databaseReady) {
					AppUtils.putInt(getApplicationContext(), "LAST_VERSION_CODE", versionCode);
				}
			}
			ApiClient apiClient = ApiClient.getInstance();
			// Stays null if /proc can't be read; the crash-upload rule below then treats the
			// process as the main one.
			String currentProcessName = null;
			// build the HTTP client and create the ApiService proxy
			Gson gson = new GsonBuilder().generateNonExecutableJson().create();
			// OkHttp runs application interceptors in the order they are added, so
			// AppInfoInterceptor sees each request before ApiHost.
			OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new AppInfoInterceptor()).addInterceptor(new ApiHost()).build();
			// The callback executor posts Retrofit callbacks to the main-thread Handler.
			apiClient.api = new Retrofit.Builder()
					.baseUrl("https://api.exam.example/")
					.client(client)
					.callbackExecutor(new Handler(Looper.getMainLooper())::post)
					.addCallAdapterFactory(RxJava3CallAdapterFactory.create())
					.addConverterFactory(GsonConverterFactory.create(gson))
					.build()
					.create(ApiService.class);
			BufferedReader reader = null;
			try {
				// The process name is the first NUL-terminated entry of cmdline. String.trim
				// strips NUL bytes along with whitespace, since both are at or below U+0020.
				reader = new BufferedReader(new FileReader("/proc/" + myPid + "/cmdline"));
				String cmdline = reader.readLine();
				if (!TextUtils.isEmpty(cmdline)) cmdline = cmdline.trim();
				currentProcessName = cmdline;
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException exception) {
						exception.printStackTrace();
					}
				}
			}
			// 初始化Bugly
			CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
			String appVersion = UserSession.appVersion +"("+UserSession.versionCode+")";
			strategy.setAppChannel("other");
			strategy.setAppVersion(appVersion);
			// Upload is enabled when the name read from /proc is unknown or equals the package
			// name.
			strategy.setUploadProcess(currentProcessName == null || currentProcessName.equals(processName));
			CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
			// 初始化Bugly结束
	        try {
				JLibrary.InitEntry(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The WebView exists only to read the default user agent. On failure webUserAgent
				// keeps its previous value.
				WebView webView = new WebView(instance);
				// A zero-size layout is enough, because the WebView is never displayed.
				webView.layout(0, 0, 0, 0);
				UserSession.webUserAgent = webView.getSettings().getUserAgentString();
				webView.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
