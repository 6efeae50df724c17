/*
 * Callbacks through which a bridge screen supplies row views and handles taps on offers.
 */
package com.eltetec.offerwall.internal;

import android.view.View;
import android.view.ViewGroup;

public interface BridgeItemListener {
    /** The view of one row. */
    View onCreateView(ViewGroup parent);

    void onItemClick(OfferItem item);
}
