/*
 * Serializable display settings carried inside OfferwallParams; each field has a default and a
 * plain getter and setter, and the offer list reads tabType and showMoveTopButton from here.
 */
package com.eltetec.offerwall.model.params;

import java.io.Serializable;

/**
 * How the offerwall shows: its type (screen variant or ticket), colour, orientation, full screen,
 * tabs and the optional parts.
 */
public class DisplayOption implements Serializable {
    /**
     * Codes for offerwallType, 0 to 4; only 3 and 4 count as ticket offerwalls in
     * isTicketOfferwall.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_CYWORLD_BAR = 1;
    public static final int TYPE_COMICO = 2;
    public static final int TYPE_TICKET = 3;
    public static final int TYPE_KT_TICKET = 4;

    /**
     * Not checked: any int can be set, and a value outside the constants is neither the default
     * nor a ticket type.
     */
    private int offerwallType = TYPE_DEFAULT;
    /**
     * Kept as a packed colour int, the form Android colour calls take; this default holds until
     * setMainColor.
     */
    private int mainColor = 0xFF3F51B5;
    /**
     * Unit text for point amounts; "P" until setPointUnit changes it.
     */
    private String pointUnit = "P";
    private boolean fullScreen;
    /**
     * Defaults differ: portrait and tabType start true, the other flags false.
     */
    private boolean portrait = true;
    private boolean showBridge;
    private boolean showPermissionPopup;
    private boolean contactPositionTop;
    private boolean showMoveTopButton;
    /**
     * When false the offer list hides its tab bar but still filters by the stored tab.
     */
    private boolean tabType = true;

    public int getOfferwallType() {
        return offerwallType;
    }

    public void setOfferwallType(int offerwallType) {
        this.offerwallType = offerwallType;
    }

    public boolean isTicketOfferwall() {
        // Type 4 gives true, type 1 false.
        return offerwallType == TYPE_TICKET || offerwallType == TYPE_KT_TICKET;
    }

    public int getMainColor() {
        return mainColor;
    }

    public void setMainColor(int mainColor) {
        this.mainColor = mainColor;
    }

    public String getPointUnit() {
        return pointUnit;
    }

    public void setPointUnit(String pointUnit) {
        this.pointUnit = pointUnit;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public boolean isShowBridge() {
        return showBridge;
    }

    public void setShowBridge(boolean showBridge) {
        this.showBridge = showBridge;
    }

    public boolean isShowPermissionPopup() {
        return showPermissionPopup;
    }

    public void setShowPermissionPopup(boolean showPermissionPopup) {
        this.showPermissionPopup = showPermissionPopup;
    }

    public boolean isContactPositionTop() {
        return contactPositionTop;
    }

    public void setContactPositionTop(boolean contactPositionTop) {
        this.contactPositionTop = contactPositionTop;
    }

    public boolean isShowMoveTopButton() {
        return showMoveTopButton;
    }

    public void setShowMoveTopButton(boolean showMoveTopButton) {
        this.showMoveTopButton = showMoveTopButton;
    }

    public boolean isTabType() {
        return tabType;
    }

    public void setTabType(boolean tabType) {
        this.tabType = tabType;
    }
}
