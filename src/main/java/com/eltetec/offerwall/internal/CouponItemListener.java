/*
 * Hooks a coupon list screen gives CouponAdapter: the row view, taps, and the empty notice.
 */
package com.eltetec.offerwall.internal;

import android.view.View;
import android.view.ViewGroup;

public interface CouponItemListener {
    View createItemView(ViewGroup parent);

    void onItemClick(CouponItem item);

    void onEmpty();
}
