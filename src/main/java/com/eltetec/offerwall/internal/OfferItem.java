/*
 * Holds one offer as an immutable value and filters a list of offers by tab; the offer list builds
 * the rows it shows for each tab through ofTab.
 */
package com.eltetec.offerwall.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * One offer of the offer list. listType is the tab it belongs to (1 or 2).
 */
public class OfferItem {
    private final String appKey;
    private final String title;
    private final String iconImg;
    private final int coin;
    private final String pointUnit;
    private final int listType;
    private final boolean complete;

    public OfferItem(String appKey, String title, String iconImg, int coin, String pointUnit, int listType, boolean complete) {
        this.appKey = appKey;
        this.title = title;
        this.iconImg = iconImg;
        this.coin = coin;
        this.pointUnit = pointUnit;
        this.listType = listType;
        this.complete = complete;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getTitle() {
        return title;
    }

    public String getIconImg() {
        return iconImg;
    }

    public int getCoin() {
        return coin;
    }

    public String getPointUnit() {
        return pointUnit;
    }

    public int getListType() {
        return listType;
    }

    public boolean isComplete() {
        return complete;
    }

    /** Tab 0 holds every offer; tab 1 and 2 the offers of that list type. */
    public static List<OfferItem> ofTab(List<OfferItem> items, int tab) {
        List<OfferItem> result = new ArrayList<OfferItem>();
        for (OfferItem item : items) {
            // A new list keeps the input order and the same item objects; tab 0 matches
            // everything, so with list types 1, 2, 1 tab 0 gives all three, tab 1 the first and
            // third, and a tab no item has, such as 3, an empty list.
            if (tab == 0 || item.getListType() == tab) {
                result.add(item);
            }
        }
        return result;
    }
}
