package com.eltetec.offerwall.utils.loader.network.image.cache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache of downloaded images.
 */
public interface BitmapCache extends ImageLoader.ImageCache {
}
