/*
 * Period choices of the history filter dialog, each with its label resource.
 */
package com.eltetec.offerwall.internal;

import com.eltetec.offerwall.R;

/**
 * Period of the history filter; the ordinal is sent as the offset.
 */
public enum DateFilter {
    /**
     * Order counts: week, month and month3 have ordinals 0, 1 and 2, which become the dialog's
     * radio ids 1 to 3.
     */
    week(R.string.eltetec_offerwall_filter_week),
    month(R.string.eltetec_offerwall_filter_month),
    month3(R.string.eltetec_offerwall_filter_month3);

    private final int label;

    DateFilter(int label) {
        this.label = label;
    }

    public int getLabel() {
        return label;
    }
}
