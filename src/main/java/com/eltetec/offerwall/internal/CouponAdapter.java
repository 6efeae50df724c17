/*
 * Keeps its own copy of the coupon list, trimmed for previews. Each row is bound either as a
 * coupon (image, brand, name and points) or as the "more" item (two texts and a tinted icon). The
 * listener supplies the row view and receives taps on both kinds. It also hears onEmpty whenever
 * setItems leaves nothing to show. setItems is the only way to change the data, and it refreshes
 * the whole list.
 */
package com.eltetec.offerwall.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.eltetec.offerwall.R;
import com.eltetec.offerwall.model.params.OfferwallParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupons in the item views the screen creates. A preview (the ticket main screen) shows the first
 * PREVIEW_COUNT coupons and then its "more" item.
 */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.Holder> {
    public static final int PREVIEW_COUNT = 4;

    private final Context context;
    private final OfferwallParams ticket;
    private final boolean preview;
    private final CouponItemListener listener;
    /**
     * A private copy, so changes to the caller's list take effect only through setItems.
     */
    private final List<CouponItem> items = new ArrayList<>();

    public CouponAdapter(Context context, OfferwallParams ticket, List<CouponItem> items, boolean preview, CouponItemListener listener) {
        this.context = context;
        this.ticket = ticket;
        this.preview = preview;
        this.listener = listener;
        // setItems runs from the constructor, so onEmpty can fire before the adapter is attached
        // to a list.
        setItems(items);
    }

    public void setItems(List<CouponItem> list) {
        items.clear();
        int coupons = 0;
        for (CouponItem item : list) {
            // Order matters: coupons++ runs only for coupons in preview mode. A preview list of
            // six coupons and one more item keeps coupons one to four plus the more item. Without
            // preview, all seven are kept.
            if (item.isMore() || !preview || coupons++ < PREVIEW_COUNT) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
        // An empty source list reaches onEmpty right after the refresh.
        if (items.isEmpty()) {
            listener.onEmpty();
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(listener.createItemView(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final CouponItem item = items.get(position);
        int color = EltetecUtils.getThemeColor(ticket);
        // Rows are reused across the two kinds, so each branch sets visibility of image, point and
        // icon both ways; leaving one out would carry the other kind's state into a recycled row.
        if (item.isMore()) {
            holder.image.setVisibility(View.GONE);
            holder.brand.setText(item.getMoreCheckText());
            holder.name.setText(item.getMoreText());
            holder.point.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(item.getMoreIcon());
            // The more icon takes the theme colour, the same colour as coupon prices.
            EltetecUtils.tintImage(holder.icon, color);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageUrl(item.getImageUrl(), ImageLoaderFactory.create(context));
            holder.brand.setText(item.getBrand());
            holder.name.setText(item.getName());
            holder.point.setVisibility(View.VISIBLE);
            // Groups the digits and adds the session's unit, e.g. 3000 becomes 3,000P when the
            // unit is P.
            holder.point.setText(EltetecUtils.formatPoint(item.getPoint(), ticket));
            holder.point.setTextColor(color);
            holder.icon.setVisibility(View.GONE);
        }
        // Both kinds report through onItemClick; the listener tells the more item apart by isMore.
        holder.itemView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final NetworkImageView image;
        final AppCompatTextView brand, name, point;
        final AppCompatImageView icon;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.eltetec_image);
            brand = view.findViewById(R.id.eltetec_brand);
            name = view.findViewById(R.id.eltetec_name);
            point = view.findViewById(R.id.eltetec_point);
            icon = view.findViewById(R.id.eltetec_icon);
        }
    }
}
