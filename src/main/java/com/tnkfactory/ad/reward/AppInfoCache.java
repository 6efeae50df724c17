/*
 * A process-wide map from an app id to an entry holding a date and a value. loadIcon fills it with
 * an image fetched through ImageCache, and loadInfo fills it with the ad service's answer. Both do
 * their fetch outside the lock and lock only to store. get returns the value only when the stored
 * date equals the one asked for.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Advertiser icons by app id and update date. */
public class AppInfoCache {
	private static final AppInfoCache instance = new AppInfoCache();
	private final Map<Long, Object[]> entries = new HashMap<>();

	public static AppInfoCache getInstance() {
		return instance;
	}

	public synchronized Object get(Context ctx, long appId, long updateDate) {
		Object[] entry = entries.get(appId);
		return entry != null && (Long) entry[0] == updateDate ? entry[1] : null;
	}

	public void loadIcon(Context ctx, long appId, String iconUrl) {
		Object icon = ImageCache.getInstance().fetch(iconUrl);
		synchronized (this) {
			entries.put(appId, new Object[] { 0L, icon });
		}
	}

	public void loadInfo(Context ctx, long appId) {
		Object info = SdkHolder.getInstance(ctx).getAdService().requestAdInfo(ctx, appId);
		synchronized (this) {
			entries.put(appId, new Object[] { 0L, info });
		}
	}
}
