/*
 * Immutable row of a point history whose values are all kept as preformatted strings. The
 * three-argument constructor leaves the fourth value null, so getTmoneyPoint returns null for rows
 * built that way.
 */
package com.eltetec.offerwall.model.history;

/**
 * One row of a point history: an earned point (title, date, point) or a spent one, which also
 * carries the T-money amount.
 */
public class HistoryItem {
    private final String title;
    private final String date;
    private final String point;
    private final String tmoneyPoint;

    public HistoryItem(String title, String date, String point) {
        this(title, date, point, null);
    }

    public HistoryItem(String title, String date, String point, String tmoneyPoint) {
        this.title = title;
        this.date = date;
        this.point = point;
        this.tmoneyPoint = tmoneyPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getPoint() {
        return point;
    }

    public String getTmoneyPoint() {
        return tmoneyPoint;
    }
}
