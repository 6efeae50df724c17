/*
 * Reads and spends the user's points through the EltetecOfferwall singleton, which ensureOfferwall
 * caches in the offerwall field on first use. Each point call first checks the activity, the
 * listener and both keys held by the singleton. If any is missing, it reports "Eltetec
 * uninitialized" through the matching error callback instead.
 */
package com.eltetec.offerwall.unity;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.common.log.Logger;
import com.eltetec.offerwall.utils.loader.EltetecOfferwallPointListener;

import unnamed.DebugLog;

/**
 * Unity entry point for reading and spending the user's points through the EltetecOfferwall
 * singleton. Results and errors go to the EltetecOfferwallPointListener.
 */
public class EltetecOfferwallUnityPoint {
    public static final String logTag = EltetecOfferwallUnityPoint.class.getSimpleName();

    public EltetecOfferwall offerwall;
    public Activity activity;
    public EltetecOfferwallPointListener listener;

    public EltetecOfferwallUnityPoint(Activity activity, EltetecOfferwallPointListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showMessage(String message) {
        DebugLog.log("showMessage : ", message, logTag);
        if(activity != null && !TextUtils.isEmpty(message))
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public void init(String pubKey, String userKey) {
        Logger.debug(logTag, "init : p=" + pubKey + ", u=" + userKey);
        // Bad input returns with no callback. Valid keys go to the shared singleton, so getPoint
        // and usePoint on any instance see them.
        if (activity == null || TextUtils.isEmpty(pubKey) || TextUtils.isEmpty(userKey)) return;

        ensureOfferwall();
        offerwall.init(activity, pubKey, userKey);
    }

    public void getPoint() {
        Logger.debug(logTag, "getPoint");
        ensureOfferwall();
        // With a null listener the call returns silently, since there is nothing to report the
        // error to.
        if(activity == null || TextUtils.isEmpty(offerwall.getUserInfo().getPubKey()) || TextUtils.isEmpty(offerwall.getUserInfo().getUserKey()) || listener == null) {
            if(listener != null)
                listener.onErrorReceivePoint("Eltetec uninitialized");
            return;
        }

        offerwall.getPoint(activity, listener);
    }

    public void usePoint(int point) {
        Logger.debug(logTag, "usePoint : " + point);
        ensureOfferwall();
        if(activity == null || TextUtils.isEmpty(offerwall.getUserInfo().getPubKey()) || TextUtils.isEmpty(offerwall.getUserInfo().getUserKey()) || listener == null) {
            if(listener != null)
                listener.onErrorResultPoint("Eltetec uninitialized");
            return;
        }

        // The point amount is passed on unchanged, and the result reaches the same listener
        // through the singleton.
        offerwall.usePoint(activity, point, listener);
    }

    private void ensureOfferwall() {
        if(offerwall == null)
            offerwall = EltetecOfferwall.getInstance();
    }
}
