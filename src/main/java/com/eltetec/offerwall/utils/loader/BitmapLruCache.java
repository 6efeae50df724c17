/*
 * Caches bitmaps by URL in an LruCache whose limit and entry weights are both counted in
 * kilobytes, and exposes it as a BitmapCache.
 */
package com.eltetec.offerwall.utils.loader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.eltetec.offerwall.utils.loader.network.image.cache.BitmapCache;

@SuppressLint("NewApi")
public class BitmapLruCache extends LruCache<String, Bitmap> implements BitmapCache {

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public static int defaultCacheSize() {
        // One eighth of the heap limit in KB: a maxMemory of 256 MB is 262144 KB, giving a 32768
        // KB cache.
        return (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    @Override
    public int sizeOf(String key, Bitmap value) {
        // Integer division rounds down, so a bitmap under 1024 bytes weighs 0 and does not count
        // toward the limit.
        int sizeInBytes = value.getRowBytes() * value.getHeight();
        return sizeInBytes / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
