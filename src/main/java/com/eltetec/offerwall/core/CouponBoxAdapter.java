/*
 * Binds each TicketResultInfo that TicketCouponManager loaded to one row of the KT coupon box
 * layout. The picture loads over the network, and the coupon number takes the session's theme
 * colour. The list is held by reference, so the owner must call a notify method after changing it.
 */
package com.eltetec.offerwall.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.internal.ImageLoaderFactory;
import com.eltetec.offerwall.model.params.OfferwallParams;

import java.util.List;

/** The owned coupons of the coupon box: picture, name, coupon number, issue and expiry dates. */
public class CouponBoxAdapter extends RecyclerView.Adapter<CouponBoxAdapter.Holder> {
    private final Context context;
    /**
     * Read only for its theme colour.
     */
    private final OfferwallParams ticket;
    private final List<TicketResultInfo> items;

    public CouponBoxAdapter(Context context, OfferwallParams ticket, List<TicketResultInfo> items) {
        this.context = context;
        this.ticket = ticket;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.eltetec_list_item_ticket_coupon_box_kt, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TicketResultInfo item = items.get(position);
        // Setting a new URL on a recycled row replaces the image that row showed before.
        holder.image.setImageUrl(item.getImageUrl(), ImageLoaderFactory.create(context));
        holder.name.setText(item.getName());
        holder.number.setText(item.getCouponNumber());
        holder.number.setTextColor(EltetecUtils.getThemeColor(ticket));
        // The dates are the server's strings, used as the format argument of the pay and expiry
        // resources.
        holder.payDate.setText(context.getString(R.string.eltetec_offerwall_kt_ticket_coupon_box_pay, item.getPayDate()));
        holder.expireDate.setText(context.getString(R.string.eltetec_offerwall_kt_ticket_coupon_box_expire, item.getExpireDate()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once, so binding doesn't search the view tree again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final NetworkImageView image;
        final AppCompatTextView name, number, payDate, expireDate;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.eltetec_image);
            name = view.findViewById(R.id.eltetec_name);
            number = view.findViewById(R.id.eltetec_coupon_num);
            payDate = view.findViewById(R.id.eltetec_pay_date);
            expireDate = view.findViewById(R.id.eltetec_expire_date);
        }
    }
}
