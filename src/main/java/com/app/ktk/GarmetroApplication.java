package com.app.ktk;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;
import android.webkit.WebView;

import app.user.session.UserSession;
import app.net.ApiClient;
import app.net.ApiService;
import app.net.AppInfoInterceptor;
import app.ktk.database.ExamDatabase;
import app.util.tools.AppUtils;
import b.g.a.k;
import b.g.a.l;

import com.bun.miitmdid.core.JLibrary;
import com.tencent.bugly.crashreport.CrashReport;

import e.c0;
import e.j;
import e.y;

import h.c_2;
import h.d0;
import h.e0;
import h.e_2;
import h.g_2;
import h.i;
import h.j0.a.h_2;
import h.v;
import h.z;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Application entry point. All setup below runs only in the process whose name equals the package
 * name, so any secondary process of the app skips database, network, crash-report and user-agent
 * setup.
 */
public class GarmetroApplication extends Application {
	
	public static GarmetroApplication instance;
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		String processName = this.getPackageName();
		// Stays false if the activity manager or its process list is unavailable, and then nothing
		// below runs.
		boolean isMainProcess = false;
		int myPid = Process.myPid();
		if(mActivityManager != null) {
			List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();
			if (list != null) {
				for (RunningAppProcessInfo appProcess : list) {
					// Both the pid and the name must match, so another process of the same app
					// never counts as the main one.
					if (appProcess.pid == myPid && processName.equals(appProcess.processName)) {
						isMainProcess = true;
						break;
					}
				}
			}
		}
		if (isMainProcess) {
			SQLiteDatabase.loadLibs(this);
			UserSession.userName = this.getPackageName();
			UserSession.sessionToken = this.getCacheDir()+"/";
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
			UserSession.defaultLevel = AppUtils.getVersionCode(this)+"";
			UserSession.phone = this.getCacheDir()+"/";
			UserSession.email = this.getCacheDir()+"/";
			// A default of -1 makes a fresh install look like an upgrade, so the first launch
			// always runs the upgrade branch.
			int lastVersionCode = AppUtils.getSharedInt(getApplicationContext(), "LAST_VERSION_CODE", -1);
			int versionCode = AppUtils.getVersionCode(getApplicationContext());
			if (lastVersionCode < versionCode) {
				boolean f_1 = true;
				// DB_VERSION is stored separately from LAST_VERSION_CODE. If initDatabases fails,
				// neither marker moves and the work is retried on the next launch. For example,
				// with a stored 5 and a current 6, a failure leaves both at 5.
				int lastDbVersionCode = AppUtils.getSharedInt(getApplicationContext(), "DB_VERSION", -1);
				if (lastDbVersionCode < versionCode) {
					if (ExamDatabase.getInstance().initDatabases()) {
						AppUtils.setSharedInt(getApplicationContext(), "DB_VERSION", versionCode);
					} else {
						f_1 = false;
					}
				}
				// LAST_VERSION_CODE advances only when the database step succeeded or was already
				// current.
				if (f_1) {
					AppUtils.setSharedInt(getApplicationContext(), "LAST_VERSION_CODE", versionCode);
				}
			}
			ApiClient apiClient = ApiClient.getInstance();
			String currentProcessName = null;
			// build the HTTP client and create the ApiService proxy
			l gsonBuilder = new l();
			gsonBuilder.o_2 = true;
			k gson = gsonBuilder.a();
			c0.b_2 clientBuilder = new c0.b_2();
			AppInfoInterceptor interceptor = new AppInfoInterceptor();
			clientBuilder.e_3.add(interceptor);
			c0 client = new c0(clientBuilder);
			z platform = z.c;
			List<h.h_2.a_2> converterFactories = new ArrayList<>();
			List<e_2.a_2> callAdapterFactories = new ArrayList<>();
			Objects.requireNonNull("https://api.exam.example/", "baseUrl == null");
			y.a_2 urlBuilder = new y.a_2();
			urlBuilder.a(null, "https://api.exam.example/");
			y baseUrl = urlBuilder.a();
			Objects.requireNonNull(baseUrl, "baseUrl == null");
			List<String> pathSegments = baseUrl.f_4;
			// The base URL has an empty last path segment only when it ends in "/". A base such as
			// ".../v1" without the slash is rejected here.
			if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
				throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
			}
			j.a_2 clientFactory = Objects.requireNonNull((j.a_2) Objects.requireNonNull(client, "client == null"), "factory == null");
			callAdapterFactories.add((e_2.a_2) Objects.requireNonNull(new h_2(null, true), "factory == null"));
			converterFactories.add((h.h_2.a_2) Objects.requireNonNull(new h.k0.a.a_2(gson), "factory == null"));
			// clientFactory has already passed a null check, so this always picks the client with
			// AppInfoInterceptor.
			j.a_2 callFactory = clientFactory == null ? new c0(new c0.b_2()) : clientFactory;
			Executor callbackExecutor = platform.a();
			List<e_2.a_2> allCallAdapterFactories = new ArrayList<>(callAdapterFactories);
			i defaultCallAdapterFactory = new i(callbackExecutor);
			// The configured call adapters come before the platform defaults.
			allCallAdapterFactories.addAll(platform.a ? Arrays.asList(new e_2.a_2[]{g_2.a, defaultCallAdapterFactory}) : Collections.singletonList(defaultCallAdapterFactory));
			// The capacity counts the built-in converter, the configured ones and the optional
			// platform one. The list order is fixed: built-in first, then the gson converter, then
			// the platform one.
			List<h.h_2.a_2> allConverterFactories = new ArrayList<>(converterFactories.size() + 1 + (platform.a ? 1 : 0));
			allConverterFactories.add(new c_2());
			allConverterFactories.addAll(converterFactories);
			allConverterFactories.addAll(platform.a ? Collections.singletonList(v.a) : Collections.emptyList());
			e0 retrofit = new e0(callFactory, baseUrl, Collections.unmodifiableList(allConverterFactories),
					Collections.unmodifiableList(allCallAdapterFactories), callbackExecutor, false);
			if (!ApiService.class.isInterface()) {
				throw new IllegalArgumentException("API declarations must be interfaces.");
			}
			// Walks ApiService and every interface it extends. Any generic interface in that chain
			// is rejected before the proxy is built.
			ArrayDeque<Class<?>> interfaces = new ArrayDeque<>(1);
			interfaces.add(ApiService.class);
			while (!interfaces.isEmpty()) {
				Class<?> candidate = interfaces.removeFirst();
				if (candidate.getTypeParameters().length != 0) {
					StringBuilder message = new StringBuilder("Type parameters are unsupported on ");
					message.append(candidate.getName());
					if (candidate != ApiService.class) {
						message.append(" which is an interface of ");
						message.append(ApiService.class.getName());
					}
					throw new IllegalArgumentException(message.toString());
				}
				Collections.addAll(interfaces, candidate.getInterfaces());
			}
			// When this flag is set, every method that is neither static nor a platform-skipped
			// default method is handed to retrofit.a before first use.
			if (retrofit.f) {
				z eagerPlatform = z.c;
				for (Method method : ApiService.class.getDeclaredMethods()) {
					if (!(eagerPlatform.a && method.isDefault()) && !Modifier.isStatic(method.getModifiers())) {
						retrofit.a(method);
					}
				}
			}
			apiClient.apiService = (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class[]{ApiService.class},
					new d0(retrofit, ApiService.class));
			BufferedReader reader = null;
			try {
				// Reads this process's command line from /proc. If the read fails,
				// currentProcessName stays null.
				reader = new BufferedReader(new FileReader(("/proc/" + myPid) + "/cmdline"));
				String processName_1 = reader.readLine();
				if (!TextUtils.isEmpty(processName_1)) processName_1 = processName_1.trim();
				currentProcessName = processName_1; 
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
			String deviceId = UserSession.appVersion +"("+UserSession.defaultLevel+")";
			strategy.setAppChannel("other");
			strategy.setAppVersion(deviceId);
			// Crash reports upload only from the main process. A name that could not be read is
			// treated as the main process.
			strategy.setUploadProcess(currentProcessName == null || currentProcessName.equals(processName));
			CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
			// 初始化Bugly结束
	        try {
				JLibrary.InitEntry(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The WebView exists only to read the default user agent. On failure avatarUrl
				// keeps its previous value.
				WebView webView = new WebView(instance);
				webView.layout(0, 0, 0, 0);
				UserSession.avatarUrl = webView.getSettings().getUserAgentString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
