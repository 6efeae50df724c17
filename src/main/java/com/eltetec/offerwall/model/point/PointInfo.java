/*
 * A mutable data holder for a point summary. Each of its five fields is read and written through a
 * matching getter and setter, with no checks and no derived values.
 */
package com.eltetec.offerwall.model.point;

/**
 * The user's T-money point summary: user name, balance, unit and two warnings.
 */
public class PointInfo {
    private String username;
    /**
     * Defaults to 0 and is stored exactly as given, so a negative value passes through untouched.
     */
    private int point;
    private String unit;
    /**
     * Both warnings stay null until set, so readers should expect null.
     */
    private String warning1;
    private String warning2;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getWarning1() {
        return warning1;
    }

    public void setWarning1(String warning1) {
        this.warning1 = warning1;
    }

    public String getWarning2() {
        return warning2;
    }

    public void setWarning2(String warning2) {
        this.warning2 = warning2;
    }
}
