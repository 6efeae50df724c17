/*
 * Process-wide singleton that holds the application context. It supplies user identity through
 * UserInfo and sends event reports to the ad server. Every UserInfo call reads its value again,
 * from the manifest, the system settings or the static user id. trackEvent posts a JSON body and
 * ignores both the answer and any failure.
 */
package com.igaworks.adpopcorn.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.igaworks.adpopcorn.sdk.network.NetworkClient;

import org.json.JSONObject;

/** The SDK's state: the user's identity towards the ad server, and event tracking. */
public class SdkManager {
	/** Sends the ad requests to the staging host. */
	public static boolean useStagingServer = false;
	private static SdkManager instance;
	private final Context context;

	private SdkManager(Context context) {
		// Only the application context is kept, so this long-lived object does not hold an
		// activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * The first caller's context is used; contexts passed in later calls are ignored.
	 */
	public static synchronized SdkManager getInstance(Context context) {
		if (instance == null) {
			instance = new SdkManager(context);
		}
		return instance;
	}

	/**
	 * A new inner object is made on each call; it holds no data and reads every value on demand.
	 */
	public UserInfo getUserInfo() {
		return new UserInfo();
	}

	/** Reports an SDK event to the ad server; the answer is not used. */
	public void trackEvent(String event, String param) {
		// Any exception, such as an error while building the JSON, is caught here and dropped, so
		// event tracking never throws to its caller.
		try {
			JSONObject body = new JSONObject();
			body.put("app_key", getUserInfo().getAppKey());
			body.put("usn", getUserInfo().getUsn());
			body.put("event", event);
			body.put("param", param);
			// Request id 0 and a null listener: the request is sent and its answer is discarded.
			new NetworkClient(context).sendPostRequest(0, (useStagingServer ? "https://api-staging.adnetwork.example" : "https://api.adnetwork.example") + "/ap/v1/sdk/trackevent", body, null);
		} catch (Exception ignored) {
		}
	}

	public class UserInfo {
		/** The app key of the manifest's meta-data "igaworks_app_key". */
		public String getAppKey() {
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				// Missing meta-data or any lookup error gives "".
				return info.metaData == null ? "" : String.valueOf(info.metaData.get("igaworks_app_key"));
			} catch (Exception e) {
				return "";
			}
		}

		public String getAdid() {
			// The Android ID setting; a null value becomes "".
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		}

		public String getUsn() {
			// A user id that has not been set becomes "" in requests.
			return IgawAdpopcorn.getUserId() == null ? "" : IgawAdpopcorn.getUserId();
		}
	}
}
