/*
 * Caches bitmaps in one process-wide map behind a singleton, under two kinds of key: for list-row
 * icons, an ad id and an icon key joined by a colon, and for images from fetch, the URL itself.
 * Every map access is synchronized on the instance. fetch holds no lock while it downloads and
 * decodes, so other lookups are not blocked meanwhile.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** Downloaded images by URL, kept in memory. */
public class ImageCache {
	private static final ImageCache instance = new ImageCache();
	private final Map<String, Bitmap> bitmaps = new HashMap<>();

	public static ImageCache getInstance() {
		return instance;
	}

	public synchronized void clear() {
		bitmaps.clear();
	}

	/** The icon an ad's list row loaded before, by its ad id and icon key. */
	public synchronized Bitmap getBitmap(Context ctx, long adId, String iconKey) {
		// For example, ad 42 with icon key "s" looks up "42:s". The result is null when nothing
		// was put under that key.
		return bitmaps.get(adId + ":" + iconKey);
	}

	public synchronized void putBitmap(long adId, String iconKey, Bitmap bitmap) {
		bitmaps.put(adId + ":" + iconKey, bitmap);
	}

	/** The image at url, from memory or the network; null when it cannot be had. */
	public Bitmap fetch(String url) {
		if (ViewUtils.isEmpty(url)) return null;
		synchronized (this) {
			if (bitmaps.containsKey(url)) return bitmaps.get(url);
		}
		byte[] data = download(url);
		Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		synchronized (this) {
			// The bitmap is stored even when it is null, so a URL whose download or decode failed
			// answers null from the map on later calls without downloading again.
			bitmaps.put(url, bitmap);
		}
		return bitmap;
	}

	public static byte[] download(String url) {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Reads 8 KB at a time until read reports the end of the stream. Any exception,
			// including a malformed URL, gives null.
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
