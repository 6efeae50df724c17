/*
 * Parses one history row from JSON with opt getters, so missing keys become an empty string or 0
 * instead of throwing; the fields never change after construction.
 */
package com.eltetec.offerwall.internal;

import org.json.JSONObject;

/** One row of the ticket history: tickets earned (type 1) or used (type 2). */
public class TicketItem {
    private final String date;
    private final String title;
    private final int point;
    private final int type;

    public TicketItem(JSONObject object) {
        date = object.optString("date");
        title = object.optString("title");
        point = object.optInt("point");
        type = object.optInt("type");
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public int getPoint() {
        return point;
    }

    public int getType() {
        return type;
    }
}
