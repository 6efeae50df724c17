/*
 * Returns an image loader: create only passes the context on to HttpRequest.getImageLoader and
 * returns that loader unchanged.
 */
package com.eltetec.offerwall.internal;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;
import com.eltetec.offerwall.utils.loader.HttpRequest;

/**
 * The image loader of the ticket screens: the SDK's request queue with its memory cache.
 */
public class ImageLoaderFactory {
    public static ImageLoader create(Context context) {
        return HttpRequest.getImageLoader(context);
    }
}
