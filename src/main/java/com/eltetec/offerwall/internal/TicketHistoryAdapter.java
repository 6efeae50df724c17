/*
 * Binds TicketItem rows into a RecyclerView; setItems swaps in a whole new list and redraws every
 * row, and a null list shows no rows.
 */
package com.eltetec.offerwall.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.model.params.OfferwallParams;

import java.util.List;

/**
 * Rows of the ticket history; tickets earned show "+" in the theme colour, tickets used "-" in grey.
 */
public class TicketHistoryAdapter extends RecyclerView.Adapter<TicketHistoryAdapter.Holder> {
    private final Context context;
    private final OfferwallParams ticket;
    /**
     * Not final because setItems replaces it; may be null.
     */
    private List<TicketItem> items;

    public TicketHistoryAdapter(Context context, OfferwallParams ticket, List<TicketItem> items) {
        this.context = context;
        this.ticket = ticket;
        this.items = items;
    }

    public void setItems(List<TicketItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.eltetec_list_item_ticket_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TicketItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.date.setText(item.getDate());
        // The sign follows the point value, not the row's type, and zero counts as earned: -300
        // shows "-" plus formatPoint(300) in grey, 50 shows "+" plus formatPoint(50) in the theme
        // colour.
        boolean earned = item.getPoint() >= 0;
        holder.point.setText((earned ? "+" : "-") + EltetecUtils.formatPoint(Math.abs(item.getPoint()), ticket));
        holder.point.setTextColor(earned ? EltetecUtils.getThemeColor(ticket) : Color.GRAY);
    }

    @Override
    public int getItemCount() {
        // Null-safe, so a null list from the constructor or from setItems gives zero rows.
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder and reused for every row bound to it.
         */
        final AppCompatTextView title, date, point;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.eltetec_title);
            date = view.findViewById(R.id.eltetec_date);
            point = view.findViewById(R.id.eltetec_point);
        }
    }
}
