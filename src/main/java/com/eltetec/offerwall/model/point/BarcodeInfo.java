/*
 * A plain data holder for a barcode string and a remaining point count. Both are filled through
 * setters, and nothing here checks or computes either value.
 */
package com.eltetec.offerwall.model.point;

/**
 * The result of a point use: the barcode page and the balance left after it.
 */
public class BarcodeInfo {
    private String barcode;
    /**
     * Stays 0 until setRemindPoint is called, and takes any int unchanged.
     */
    private int remindPoint;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    /** The balance left, which the charge view shows as the new point. */
    public int getRemindPoint() {
        return remindPoint;
    }

    public void setRemindPoint(int remindPoint) {
        this.remindPoint = remindPoint;
    }
}
