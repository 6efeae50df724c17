/*
 * Holds the values sent as the session part of every request and builds them into a ValueObject.
 * The fields are public and are set through the setters or directly. makeParams reads them,
 * together with AdWallPrefs entries, on each call, and makeStartParams and makeReturnParams each
 * add one timestamp to that base. The constructor fixes the context and appKey once.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tnkfactory.framework.vo.ValueObject;

/** What every request says about the app, the device and the user. */
public class AdWallDataSource {
	public final Context context;
	public String adid;
	public boolean limitAdTracking;
	public String adidError;
	public String sessionKey;
	public boolean trackingEnabled = true;
	public String appKey;
	public int option;
	public int optionValue;
	/**
	 * Connect and read timeout in milliseconds, used by AdServiceBase for each request.
	 */
	public int timeout = 15000;
	public String userKey;
	public String userRef;
	public String userSid;

	public AdWallDataSource(Context context) {
		// The application context is kept when there is one, so this object does not hold on to an
		// activity.
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
		this.appKey = readAppKey(this.context);
	}

	/** The publisher key from the manifest meta-data "tnk_pub_id", else the package name. */
	private static String readAppKey(Context ctx) {
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("tnk_pub_id") != null) return String.valueOf(info.metaData.get("tnk_pub_id"));
		} catch (Exception ignored) {
		}
		return ctx.getPackageName();
	}

	public ValueObject makeParams(Context ctx) {
		ValueObject vo = new ValueObject();
		vo.set("app_key", appKey);
		vo.set("app_pkg", getPackageName());
		vo.set("adid", adid);
		// Booleans go out as the strings Y and N; the options and the SDK level go out as numbers.
		vo.set("lmt_yn", limitAdTracking ? "Y" : "N");
		vo.set("user_id", AdWallPrefs.getUserId(ctx));
		vo.set("user_key", userKey);
		vo.set("user_ref", userRef);
		vo.set("user_sid", userSid);
		vo.set("user_age", AdWallPrefs.getUserInfo(ctx, "user_age"));
		vo.set("user_sex", AdWallPrefs.getUserInfo(ctx, "user_sex"));
		vo.set("coppa", AdWallPrefs.isCoppa(ctx) ? "Y" : "N");
		vo.set("option", option);
		vo.set("option_value", optionValue);
		vo.set("os_ver", Build.VERSION.SDK_INT);
		vo.set("session_key", sessionKey);
		return vo;
	}

	public ValueObject makeStartParams(Context ctx) {
		ValueObject vo = makeParams(ctx);
		// 0 when AdWallPrefs.init has not yet run.
		vo.set("first_dt", AdWallPrefs.getFirstStart(ctx));
		return vo;
	}

	public ValueObject makeReturnParams(Context ctx) {
		ValueObject vo = makeParams(ctx);
		// The current time in milliseconds.
		vo.set("return_dt", System.currentTimeMillis());
		return vo;
	}

	public String getPackageName() {
		return context.getPackageName();
	}

	public void setOption(int option) {
		this.option = option;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public void setOptionValue(int optionValue) {
		this.optionValue = optionValue;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setUserRef(String userRef) {
		this.userRef = userRef;
	}

	public void setUserSid(String userSid) {
		this.userSid = userSid;
	}
}
