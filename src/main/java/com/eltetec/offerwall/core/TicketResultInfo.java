/*
 * Immutable value built from one coupon JSON object; it is Serializable so it can travel in an
 * Intent extra to the result screen.
 */
package com.eltetec.offerwall.core;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A coupon issued by an exchange: shown on the result screen and kept in the coupon box.
 */
public class TicketResultInfo implements Serializable {
    /** The result screen is sent the result under EXTRA_RESULT and reads KEY_RESULT_INFO: one key. */
    public static final String EXTRA_RESULT = "ELTETEC_OFFERWALL_TICKET_RESULT_INFO";
    public static final String KEY_RESULT_INFO = EXTRA_RESULT;

    private final String imageUrl;
    private final String name;
    /**
     * 0 when the JSON has no point.
     */
    private final int point;
    private final String payDate;
    private final String expireDate;
    private final String couponNumber;

    /**
     * The opt getters never throw: a missing text key gives an empty string and a missing point
     * gives 0, so even an empty object builds an item.
     */
    public TicketResultInfo(JSONObject object) {
        imageUrl = object.optString("img");
        name = object.optString("name");
        point = object.optInt("point");
        payDate = object.optString("pay_date");
        expireDate = object.optString("expire_date");
        couponNumber = object.optString("coupon_no");
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getPoint() {
        return point;
    }

    public String getPayDate() {
        return payDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getCouponNumber() {
        return couponNumber;
    }
}
