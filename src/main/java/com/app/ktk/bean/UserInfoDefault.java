/*
 * Static access point for the logged-in user, built from a cached UserInfo, a login flag in
 * preferences and a copy saved in ExamDatabase under "user_info". returnValues gates most static
 * getters on the login flag, loading the saved copy on first use, while each static setter changes
 * the cache and then resaves it whole. setValues starts a session; logoff and logout end it, and
 * logoff also deletes the user's rows and per-user keys.
 */
package com.app.ktk.bean;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import app.user.session.UserSession;
import app.ktk.database.ExamDatabase;
import app.util.AppUtils;

import com.app.ktk.R;
import com.app.ktk.GarmetroApplication;
import com.app.ktk.activity.LoginActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Calendar;

/**
 * 用户信息
 */
public class UserInfoDefault {
	/**
	 * Setters write through this field directly, so it must be non-null first, via init, setValues
	 * or a logged-in returnValues call.
	 */
	public static UserInfo mUserInfo;

	/**
	 * 根据社区号清除用户信息
	 *
	 * @param sqh 社区号
	 */
	public static void clearUserInfoWithSQH(String sqh) {
		// Keys hold sqh as one "_"-separated part ("user_jsonInfo_sqh_12", "12_user_logout_time"),
		// so sqh "12" leaves the keys of user "123" alone. sqlEscapeString quotes the value and
		// doubles single quotes.
		String kvSql = "delete from app_kv where '_' || app_key || '_' like ? escape '\\'";
		String sqhLiteral = DatabaseUtils.sqlEscapeString(sqh);
		StringBuilder sql = new StringBuilder();
		// Each statement deletes one table's rows for this sqh; each runs on its own below.
		String[] sqhTables = {"app_exam_collect", "app_exam_ctj", "app_exam_ks", "app_exam_lx", "app_message"};
		// For sqh 12 each pass appends text like "delete from app_exam_collect where sqh = '12';".
		for (int i = 0; i < sqhTables.length; i++) {
			sql.append("delete from ")
					.append(sqhTables[i])
					.append(" where sqh = ")
					.append(sqhLiteral)
					.append(";");
		}
        // built but never executed; these tables are already cleared above
        StringBuilder clearExamSql = new StringBuilder();
        String[] clearExamProjects = {"app_exam_ks", "app_exam_lx"};
        for (String clearExamProject : clearExamProjects) {
            clearExamSql.append("delete from ")
                    .append(clearExamProject)
                    .append(" where sqh = ")
                    .append(sqhLiteral)
                    .append(";");
        }
		ExamDatabase kvDatabase = ExamDatabase.getInstance();
		if (!AppUtils.isNullOrEmptyString(kvSql)) {
			// For sqh 12 the pattern is "%\_12\_%": under escape '\' each "\_" is a literal
			// underscore, so it only matches "_12_" inside the wrapped key.
			kvDatabase.execUserSql(kvSql, new Object[]{"%\\_" + sqh + "\\_%"});
		}
		ExamDatabase examDatabase = ExamDatabase.getInstance();
		if (!AppUtils.isNullOrEmptyString(sql.toString())) {
			// execSQL runs only the first statement of a string, so the statements go one by one.
			for (String statement : sql.toString().split(";(?=delete from )")) {
				examDatabase.execUserSql(statement, null);
			}
		}
	}

	/**
	 * 清除现用户的信息
	 */
	public static void clearUserSqhAndKey() {
		AppKv k0 = new AppKv();
		k0.setAppKey("current_user");
		k0.setAppVal("0");
		// The expiry is set 100 years after now, and the same time is reused for the second key.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, 100);
		k0.setAppExp(calendar.getTime());
		ExamDatabase.getInstance().saveKv(k0);
		AppKv kSQHKEY = new AppKv();
		kSQHKEY.setAppKey("current_user_sqhkey");
		kSQHKEY.setAppVal("0");
		kSQHKEY.setAppExp(calendar.getTime());
		ExamDatabase.getInstance().saveKv(kSQHKEY);
	}

	public static String getBirthDay() {
		return returnValues().getBirthDay();
	}

	public static String getEditionDT() {
		return returnValues().getEditionDT();
	}

	public static String getEmail() {
		return returnValues().getEmail();
	}

	public static String getIDCard() {
		return returnValues().getIDCard();
	}

	public static String getIDVerify() {
		return returnValues().getIDVerify();
	}

	public static String getIntegralAmount() {
		return returnValues().getIntegralAmount();
	}

	public static int getIntegralLevel() {
		return returnValues().getIntegralLevel();
	}

	public static String getMobileTel() {
		return returnValues().getMobileTel();
	}

	public static String getNickName() {
		return returnValues().getNickName();
	}

	public static String getPhoto() {
		return getPhoto(120);
	}

	public static String getPhoto(int width) {
		return UserInfoDefault.getPhoto(returnValues().getPhoto(), width);
	}

	/**
	 * With width 0 the size becomes 120, and an empty or null url gives the placeholder base plus
	 * the width. On a known photo host http becomes https. A url ending in /60, /120 or /160 is
	 * returned unchanged, whatever width was asked for. Otherwise the width is appended, for
	 * example ".../photo/abc" with 160 gives ".../photo/abc/160". Urls on other hosts come back as
	 * given.
	 */
	public static String getPhoto(String url, int width) {
		String placeHolder = "";
		if (width == 0) {
			width = 120;
		}
		placeHolder = "https://hpic.mnks.cn/photo/" + width;
		if (TextUtils.isEmpty(url)) {
			return placeHolder;
		}
		if (url.contains("/hpic.cysq.com/photo/") || url.contains("/hpic.mnks.cn/photo/")) {
			url = url.replace("http://", "https://");
			if (url.endsWith("/60") || url.endsWith("/120") || url.endsWith("/160")) {
				return url;
			} else if (url.endsWith("/")) {
				return url + width;
			} else {
				url = url + "/" + width;
			}
		} else {
			return url;
		}
		return url;
	}

	public static String getQQ() {
		return returnValues().getQQ();
	}

	public static String getRealName() {
		return returnValues().getRealName();
	}

	public static String getSQH() {
		// An empty or null SQH, and the blank object returned when logged out, both yield "0".
		if (!TextUtils.isEmpty(returnValues().getSQH())) {
			return returnValues().getSQH();
		} else {
			return "0";
		}
	}

	public static String getSQHKEY() {
		return returnValues().getSQHKEY();
	}

	public static String getSex() {
		return returnValues().getSex();
	}

	public static String getUserAppLinks() {
		return returnValues().getUserAppLinks();
	}

	public static UserInfo getUserInfo() {
		return mUserInfo;
	}

	public static String getUserName() {
		return returnValues().getUserName();
	}

	public static String getUserNameKEY() {
		return returnValues().getUserNameKEY();
	}

	public static String getVipClassExpire() {
		return returnValues().getVipClassExpire();
	}

	public static void init() {
		if (mUserInfo == null) {
			mUserInfo = new UserInfo();
		}
	}

	/**
	 * 判断当前登录用户是否拥有后台（MIS）权限
	 *
	 * @return 是否拥有后台权限
	 */
	public static boolean isPowerOfMIS() {
		if (isLoginFlg()){
			int min = 100001;
			int max = 100999;
			String sqh = UserInfoDefault.getSQH();
			if (!TextUtils.isEmpty(sqh) && !TextUtils.equals(sqh,"0")) {
				// These two exact values get access regardless of range.
				if ("9999".equals(sqh) || "1188618".equals(sqh)) return true;
				try {
					// Inclusive range: "100500" gives true, "101000" gives false; a non-numeric or
					// out-of-int value throws, and the catch falls through to false.
					return Integer.parseInt(sqh) >= min && Integer.parseInt(sqh) <= max;
				}catch (Exception e){
					e.printStackTrace();
				}
			} else {
				return false;
			}
		}else {
			return false;
		}
		return false;
	}

	public static boolean isLoginFlg() {
		// The flag lives in app preferences and is false until setValues or setLoginFlg(true)
		// stores true.
		return AppUtils.getBooleanPreference(GarmetroApplication.instance, "LOGIN_FLAG", false);
	}

	public static void logoff() {
		String sqh = getSQH();
		// Acts only for a real user; with sqh "0" or empty nothing is cleared and the flag stays
		// as it is.
		if (!AppUtils.isNullOrEmptyString(sqh) && !"0".equals(sqh)) {
			clearUserInfoWithSQH(sqh);
			UserSession.defaultSqh = "0";
			UserInfoDefault.clearUserSqhAndKey();
            // Runs before setLoginFlg(false), so getSQH still reads the cached user and the key
            // carries the real sqh, not "0". The key is written after clearUserInfoWithSQH, so
            // that delete does not remove it.
            ExamDatabase.getInstance().putObject(UserInfoDefault.getSQH() + "_user_logout_time", System.currentTimeMillis());
			setLoginFlg(false);
			CrashReport.setUserId(null);
		}
	}

	public static void logout(Activity context) {
		UserSession.defaultSqh = "0";
		UserInfoDefault.clearUserSqhAndKey();
        ExamDatabase.getInstance().putObject(UserInfoDefault.getSQH() + "_user_logout_time", System.currentTimeMillis());
		setLoginFlg(false);
		CrashReport.setUserId(null);
		Intent intent = new Intent(context, LoginActivity.class);
		// CLEAR_TASK only takes effect with NEW_TASK, which together leave the login screen as the
		// only activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.act_bottom_in, R.anim.act_bottom_silent);
	}

	public static UserInfo returnValues() {
		// When logged out, each call gets a new blank object, so changes made to it are lost and
		// mUserInfo is not touched.
		if (!isLoginFlg()) return new UserInfo();
		if (mUserInfo == null) {
			// On the first logged-in call the saved copy is loaded; if none exists, a blank object
			// is cached instead but not saved until a setter runs.
			mUserInfo = (UserInfo) ExamDatabase.getInstance().getObject("user_info",null,UserInfo.class);
		}
		if (mUserInfo == null) {
			mUserInfo = new UserInfo();
		}
		return mUserInfo;
	}

	public static void setBirthDay(String birthDay) {
		// Every setter follows this order: change the cached object, then resave the whole object
		// under "user_info".
		mUserInfo.setBirthDay(birthDay);
		updateUserKvDao();
	}

	public static void setEditionDT(String editionDT) {
		mUserInfo.setEditionDT(editionDT);
		updateUserKvDao();
	}

	public static void setEmail(String email) {
		mUserInfo.setEmail(email);
		updateUserKvDao();
	}

	public static void setIntegralAmount(String integralAmount) {
		mUserInfo.setIntegralAmount(integralAmount);
		updateUserKvDao();
	}

	public static void setLoginFlg(boolean flag) {
		AppUtils.putBoolean(GarmetroApplication.instance, "LOGIN_FLAG", flag);

	}

	public static void setMobileTel(String mobileTel) {
		mUserInfo.setMobileTel(mobileTel);
		updateUserKvDao();
	}

	public static void setNickName(String nickName) {
		mUserInfo.setNickName(nickName);
		updateUserKvDao();
	}

	public static void setPhoto(String photo) {
		mUserInfo.setPhoto(photo);
		updateUserKvDao();
	}

	public static void setQQ(String qq) {
		mUserInfo.setQQ(qq);
		updateUserKvDao();
	}

	public static void setRealName(String realName) {
		mUserInfo.setRealName(realName);
		updateUserKvDao();
	}

	public static void setSQH(String sQH) {
		mUserInfo.setSQH(sQH);
		updateUserKvDao();
	}

	public static void setSQHKEY(String sQHKEY) {
		mUserInfo.setSQHKEY(sQHKEY);
		updateUserKvDao();
	}

	public static void setSex(String sex) {
		mUserInfo.setSex(sex);
		updateUserKvDao();
	}

	public static void setStudyStep(String studyStep) {
		mUserInfo.setStudyStep(studyStep);

		updateUserKvDao();
	}

	public static void setUserAppLinks(String userAppLinks) {
		mUserInfo.setUserAppLinks(userAppLinks);
		updateUserKvDao();
	}

	public static void setUserName(String userName) {
		mUserInfo.setUserName(userName);
		updateUserKvDao();
	}

	public static void setUserNameKEY(String userNameKEY) {
		mUserInfo.setUserNameKEY(userNameKEY);
		updateUserKvDao();
	}

	public static void setValues(UserInfo info) {
		UserInfoDefault.mUserInfo = info;
		// A null info only clears the cache; the login flag and the saved copy stay as they were.
		if (info != null) {
			UserSession.defaultSqh =
					!TextUtils.isEmpty(info.getSQH()) ? info.getSQH() : "0";
			setLoginFlg(true);
			updateUserKvDao();
		}
	}

	public static void setVipClassExpire(String vipClassExpire) {
		mUserInfo.setVipClassExpire(vipClassExpire);
		updateUserKvDao();
	}

	public static void updateUserKvDao() {
		// Saves the whole cached object, not just the changed field, replacing the previous copy
		// under the same key.
		ExamDatabase.getInstance().putObject("user_info", mUserInfo);
	}

}
