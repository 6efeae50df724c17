/*
 * A mutable record of one history entry holding four strings: date, title, status and description.
 * Each has a getter and setter, and nothing is parsed.
 */
package com.eltetec.offerwall.model.product;

/**
 * One entry of the user's offerwall history.
 */
public class PurchaseHistory {
    /**
     * Kept as a string exactly as set; no date parsing or format check happens here.
     */
    private String regDate;
    private String title;
    /**
     * Any string is accepted; this class gives it no fixed set of values.
     */
    private String status;
    private String desc;

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
