/*
 * Binds OfferItem rows whose view the listener builds. One adapter can therefore serve several
 * layouts, as long as each one has eltetec_icon, eltetec_name and eltetec_point. Icons load
 * through HttpRequest's image loader, and the reward text takes the theme colour of the session
 * params.
 */
package com.eltetec.offerwall.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.eltetec.offerwall.R;
import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.utils.loader.HttpRequest;

import java.util.List;

/**
 * Rows of offers (icon, title, reward) for the bridge and the offer list. The listener makes
 * each row's view and hears the clicks.
 */
public class BridgeListAdapter extends RecyclerView.Adapter<BridgeListAdapter.Holder> {
    private final Context context;
    private final OfferwallParams userInfo;
    private final List<OfferItem> items;
    private final BridgeItemListener listener;

    public BridgeListAdapter(Context context, OfferwallParams userInfo, List<OfferItem> items, BridgeItemListener listener) {
        this.context = context;
        this.userInfo = userInfo;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The listener owns the layout; without the three ids Holder looks up, those fields are
        // null and binding throws.
        return new Holder(listener.onCreateView(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final OfferItem item = items.get(position);
        // The icon path goes through HttpRequest.resolveUrl before loading, the same as pages in
        // openUrl.
        holder.icon.setImageUrl(HttpRequest.resolveUrl(item.getIconImg()), HttpRequest.getImageLoader(context));
        holder.name.setText(item.getTitle());
        // A completed offer shows the join-complete text. Any other offer shows a plus sign, the
        // grouped coin and the unit: coin 1500 with unit P shows +1,500P in a locale that groups
        // with commas.
        holder.point.setText(item.isComplete() ? context.getString(R.string.eltetec_offerwall_join_complete)
                : "+" + EltetecUtils.formatNumber(item.getCoin()) + item.getPointUnit());
        holder.point.setTextColor(EltetecUtils.getThemeColor(userInfo));
        // Each bind sets a new listener over the old one, so a recycled row always reports the
        // item it now shows.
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

    public static class Holder extends RecyclerView.ViewHolder {
        final NetworkImageView icon;
        final TextView name;
        final TextView point;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.eltetec_icon);
            name = view.findViewById(R.id.eltetec_name);
            point = view.findViewById(R.id.eltetec_point);
        }
    }
}
