/*
 * Serializable session object that the screens pass on to each other; it holds the two keys, the
 * view type, the last known point and four option objects that are created once and never
 * replaced. Several getters are aliases: getAppKey returns the pub key, getUserKey the usr key,
 * and getConfig, getDisplayInfo and getDisplayOption the same DisplayOption. Request code takes
 * its common parameters from getBaseParams.
 */
package com.eltetec.offerwall.model.params;

import android.content.Context;

import com.eltetec.offerwall.model.view.OfferViewInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The user info of one offerwall session: the publisher (app) key, the user key, the display
 * options and the settings loaded from the server. Screens pass it on to each other as an extra.
 */
public class OfferwallParams implements Serializable {
    private String pubKey;
    private String usrKey;
    private int viewType;
    private int point;
    /**
     * Final and created here, so callers change settings through the returned object instead of
     * replacing it.
     */
    private final DisplayOption config = new DisplayOption();
    private final BridgeOption bridgeOption = new BridgeOption();
    private final PointSetting pointSetting = new PointSetting();
    private final OfferViewInfo offerViewInfo = new OfferViewInfo();

    public void setKeys(String pubKey, String usrKey) {
        this.pubKey = pubKey;
        this.usrKey = usrKey;
    }

    public String getPubKey() {
        return pubKey;
    }

    /** The app key given to init is the publisher key. */
    public String getAppKey() {
        return pubKey;
    }

    public String getUsrKey() {
        return usrKey;
    }

    public String getUserKey() {
        return usrKey;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /** The user's point as last loaded by a screen. */
    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    /** Parameters every request sends; a new mutable map each call. */
    public Map<String, String> getBaseParams(Context context) {
        // Builds on getPointParams, which makes a new map, so callers may add keys without
        // touching this object; with view type 2 the result is pubkey, usrkey, os_flag "1" and
        // view_type "2".
        Map<String, String> map = getPointParams();
        map.put("os_flag", "1");
        map.put("view_type", String.valueOf(viewType));
        return map;
    }

    public Map<String, String> getHistoryParams(Context context) {
        return getBaseParams(context);
    }

    public Map<String, String> getPointParams() {
        Map<String, String> map = new HashMap<String, String>();
        // A key that was never set is put as a null value, which a HashMap accepts.
        map.put("pubkey", pubKey);
        map.put("usrkey", usrKey);
        return map;
    }

    public DisplayOption getConfig() {
        return config;
    }

    public DisplayOption getDisplayInfo() {
        return config;
    }

    public DisplayOption getDisplayOption() {
        return config;
    }

    public BridgeOption getBridgeOption() {
        return bridgeOption;
    }

    public PointSetting getPointSetting() {
        return pointSetting;
    }

    public OfferViewInfo getOfferViewInfo() {
        return offerViewInfo;
    }
}
