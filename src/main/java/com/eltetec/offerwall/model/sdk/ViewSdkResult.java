/*
 * A mutable holder for one offer's detail fields, whose setters store values unchanged with no
 * validation or conversion. The detail screen in this document reads the view title, images,
 * description, action text, reward amount and unit, and the package name. It also reads the
 * complete flag, which decides both the join button text and whether a join request may be sent at
 * all.
 */
package com.eltetec.offerwall.model.sdk;

/**
 * The detail of one offer, from the viewSDK request; getTitle is its view title.
 */
public class ViewSdkResult {
    private boolean premium;
    /**
     * Chooses the join button text: insCompText when true, allAttpText when false. When true, the
     * detail screen refuses to send a join.
     */
    private boolean complete;
    private int tryFlag;
    private String allAttpText;
    private String insCompText;
    private String adCategory;
    /**
     * Set independently of the adCategory string; nothing here derives one from the other or keeps
     * them in step.
     */
    private int adCategoryInt;
    private String adFlag;
    /**
     * The detail screen tries to launch the installed app with this name. It opens the landing
     * page instead when the name is empty or no launch intent is found.
     */
    private String packageNm;
    private String colorFlag;
    private String listTitle;
    private String viewTitle;
    private String viewImg;
    private String viewDesc;
    private String iconImg;
    private String actionPlan;
    /**
     * Shown by the detail screen as "+", then this number passed through formatNumber, then
     * pointUnit. For example, 100 with unit "P" gives "+", the formatted 100, and "P".
     */
    private int coinInt;
    private String pointUnit;
    private int menuCategory1;

    /**
     * Returns viewTitle, not listTitle, so only setViewTitle changes what this gives.
     */
    public String getTitle() {
        return viewTitle;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setTryFlag(int tryFlag) {
        this.tryFlag = tryFlag;
    }

    public String getAllAttpText() {
        return allAttpText;
    }

    public void setAllAttpText(String allAttpText) {
        this.allAttpText = allAttpText;
    }

    public String getInsCompText() {
        return insCompText;
    }

    public void setInsCompText(String insCompText) {
        this.insCompText = insCompText;
    }

    public void setAdCategory(String adCategory) {
        this.adCategory = adCategory;
    }

    public void setAdCategoryInt(int adCategoryInt) {
        this.adCategoryInt = adCategoryInt;
    }

    public void setAdFlag(String adFlag) {
        this.adFlag = adFlag;
    }

    public String getPackageNm() {
        return packageNm;
    }

    public void setPackageNm(String packageNm) {
        this.packageNm = packageNm;
    }

    public void setColorFlag(String colorFlag) {
        this.colorFlag = colorFlag;
    }

    public void setListTitle(String listTitle) {
        this.listTitle = listTitle;
    }

    public void setViewTitle(String viewTitle) {
        this.viewTitle = viewTitle;
    }

    public String getViewImg() {
        return viewImg;
    }

    public void setViewImg(String viewImg) {
        this.viewImg = viewImg;
    }

    public String getViewDesc() {
        return viewDesc;
    }

    public void setViewDesc(String viewDesc) {
        this.viewDesc = viewDesc;
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public String getActionPlan() {
        return actionPlan;
    }

    public void setActionPlan(String actionPlan) {
        this.actionPlan = actionPlan;
    }

    public int getCoinInt() {
        return coinInt;
    }

    public void setCoinInt(int coinInt) {
        this.coinInt = coinInt;
    }

    public String getPointUnit() {
        return pointUnit;
    }

    public void setPointUnit(String pointUnit) {
        this.pointUnit = pointUnit;
    }

    public void setMenuCategory1(int menuCategory1) {
        this.menuCategory1 = menuCategory1;
    }
}
