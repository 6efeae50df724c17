/*
 * Supplies service URLs and security strings from the native library idolpick-jnilib, which each
 * instance loads when it is constructed. Every public URL getter first records an access with
 * AnalyticsTab and then returns the matching native value. The dev URL, dev host, IV and key
 * functions are external and are called directly, without tracking.
 */
package com.rallator.idolpick.utils

import unnamed.AnalyticsTab

class JniLibUtil {
    init {
        // System.loadLibrary ignores later loads of a library already loaded, so creating several
        // instances only repeats the call.
        System.loadLibrary("idolpick-jnilib")
    }

    // JNI
    fun getApiUrl(): String {
        AnalyticsTab.instance.trackUrlAccess()
        return getRealApiUrl()
    }

    fun getWebUrl(): String {
        AnalyticsTab.instance.trackUrlAccess()
        return getRealWebUrl()
    }

    fun getAllMenuWebUrl(): String {
        AnalyticsTab.instance.trackUrlAccess()
        return getRealAllMenuWebUrl()
    }

    fun getHomeWebUrl(): String {
        AnalyticsTab.instance.trackUrlAccess()
        return getRealHomeWebUrl()
    }

    fun getStoreWebUrl(): String {
        AnalyticsTab.instance.trackUrlAccess()
        return getRealStoreWebUrl()
    }

    fun getStoreHostUrl(): String {
        AnalyticsTab.instance.trackUrlAccess()
        return getRealStoreHostUrl()
    }

    fun getVoteWebUrl(): String {
        AnalyticsTab.instance.trackUrlAccess()
        return getRealVoteWebUrl()
    }

    fun getFavoriteWebUrl(): String {
        AnalyticsTab.instance.trackUrlAccess()
        return getRealFavorieWebUrl()
    }

    fun getChargeWebUrl(): String {
        AnalyticsTab.instance.trackUrlAccess()
        return getRealChargeWebUrl()
    }
    external fun getDevWebUrl(): String

    external fun getDevWebHost(): String

    /**
     * External names must match the symbols exported by the native library, including the
     * getRealFavorieWebUrl spelling, or the first call throws UnsatisfiedLinkError.
     */
    external fun getRealWebUrl(): String
    external fun getRealApiUrl(): String
    external fun getRealAllMenuWebUrl(): String

    external fun getRealHomeWebUrl(): String
    external fun getRealVoteWebUrl(): String
    external fun getRealFavorieWebUrl(): String
    external fun getRealChargeWebUrl(): String
    external fun getRealStoreWebUrl(): String
    external fun getRealStoreHostUrl(): String

    external fun getSecurityIv(): String

    external fun getSecurityKey(): String
}
