/*
 * Either one exchangeable coupon read from JSON or a "more" entry built from three resource ids;
 * isMore tells which constructor made it. Serializable so it can be passed in an Intent.
 */
package com.eltetec.offerwall.internal;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A coupon that tickets can be exchanged for; the ticket main screen also ends its preview list
 * with a "more" item (texts and icon, no coupon).
 */
public class CouponItem implements Serializable {
    private int index;
    private int point;
    private String imageUrl;
    private String brand;
    private String name;
    private String description;
    private boolean more;
    /**
     * String resource ids; zero on coupon items.
     */
    private int moreCheckText;
    private int moreText;
    /**
     * A drawable resource id, which CouponAdapter tints.
     */
    private int moreIcon;

    /**
     * optInt and optString give 0 and an empty string for missing keys, so a sparse object still
     * makes an item, with more false.
     */
    public CouponItem(JSONObject object) {
        index = object.optInt("index");
        point = object.optInt("point");
        imageUrl = object.optString("img");
        brand = object.optString("brand");
        name = object.optString("name");
        description = object.optString("desc");
    }

    /**
     * Leaves every coupon field at its default (null strings and zero numbers), so callers must
     * check isMore before reading them.
     */
    public CouponItem(int moreCheckText, int moreText, int moreIcon) {
        this.more = true;
        this.moreCheckText = moreCheckText;
        this.moreText = moreText;
        this.moreIcon = moreIcon;
    }

    public int getIndex() {
        return index;
    }

    public int getPoint() {
        return point;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBrand() {
        return brand;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isMore() {
        return more;
    }

    public int getMoreCheckText() {
        return moreCheckText;
    }

    public int getMoreText() {
        return moreText;
    }

    public int getMoreIcon() {
        return moreIcon;
    }
}
