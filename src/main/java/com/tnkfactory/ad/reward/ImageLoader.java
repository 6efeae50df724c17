/*
 * Fetches an image through ImageCache.fetch on a new background thread for each call, then sets it
 * on the main thread through a Handler bound to the main looper. The URL is stored in the view's
 * tag first, so only the latest request for a view may show its result.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.tnkfactory.ad.R;

/** Loads an image off the main thread and shows it in its view. */
public class ImageLoader {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void load(final ImageView view, final String url) {
		view.setTag(R.id.com_tnk_image_url, url);
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageCache.getInstance().fetch(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// a recycled row may have been given another image meanwhile
						if (bitmap != null && url.equals(view.getTag(R.id.com_tnk_image_url))) view.setImageBitmap(bitmap);
					}
				});
			}
		}.start();
	}
}
