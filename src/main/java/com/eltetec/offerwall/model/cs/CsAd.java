/*
 * Serializable pair of an ad id and its display name, so a list of them can be serialized as part
 * of CsInfo.
 */
package com.eltetec.offerwall.model.cs;

import java.io.Serializable;

/**
 * An ad the user joined, offered in the contact form.
 */
public class CsAd implements Serializable {
    private final String adId;
    private final String adName;

    public CsAd(String adId, String adName) {
        this.adId = adId;
        this.adName = adName;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdName() {
        return adName;
    }
}
