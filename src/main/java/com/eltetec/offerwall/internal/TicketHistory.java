/*
 * Immutable holder that TicketCouponManager.loadHistory builds from start_date, end_date and the
 * parsed item_list; the row list is stored as given, not copied.
 */
package com.eltetec.offerwall.internal;

import java.util.List;

/** The ticket history of one period: its first and last day and its rows. */
public class TicketHistory {
    private final String startDate;
    private final String endDate;
    private final List<TicketItem> tickets;

    public TicketHistory(String startDate, String endDate, List<TicketItem> tickets) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.tickets = tickets;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public List<TicketItem> getTickets() {
        return tickets;
    }
}
