/*
 * A serializable holder of four server strings for the offer list screen. That screen passes
 * colorFlag to Color.parseColor and keeps the old main colour if parsing throws. An empty
 * bottomTxt leaves the banner untouched, so bottomUrl is then never opened.
 */
package com.eltetec.offerwall.model.view;

import java.io.Serializable;

/**
 * The offerwall settings from the server: title, theme colour, bottom banner text and link.
 */
public class OfferViewInfo implements Serializable {
    private String colorFlag;
    private String topTitle;
    private String bottomTxt;
    /**
     * Opened when the banner, shown for a non-empty bottomTxt, is tapped.
     */
    private String bottomUrl;

    public String getColorFlag() {
        return colorFlag;
    }

    public void setColorFlag(String colorFlag) {
        this.colorFlag = colorFlag;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }

    public String getBottomTxt() {
        return bottomTxt;
    }

    public void setBottomTxt(String bottomTxt) {
        this.bottomTxt = bottomTxt;
    }

    public String getBottomUrl() {
        return bottomUrl;
    }

    public void setBottomUrl(String bottomUrl) {
        this.bottomUrl = bottomUrl;
    }
}
