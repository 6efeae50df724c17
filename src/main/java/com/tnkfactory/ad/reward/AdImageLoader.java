/*
 * The two image loaders ignore the context and date and return what ImageCache.fetch gives.
 * cacheVideo downloads the whole video into memory, writes it to a file named after the id and
 * returns the path.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

/** Images and videos of frame ads, fetched through ImageCache; videos are kept in the cache dir. */
public class AdImageLoader {
	public static Object loadAdImage(Context ctx, String url, long date) {
		return ImageCache.getInstance().fetch(url);
	}

	public static Object loadFrameImage(Context ctx, String url, long date) {
		return ImageCache.getInstance().fetch(url);
	}

	public static Object cacheVideo(Context ctx, String url, long id) {
		File file = new File(ctx.getCacheDir(), "tnk_video_" + id);
		byte[] data = ImageCache.download(url);
		// A failed download or write gives null instead of a path; the same id always reuses the
		// same file.
		if (data == null) return null;
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return file.getPath();
		} catch (Exception e) {
			return null;
		}
	}
}
