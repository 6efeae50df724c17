/*
 * Choices for the kind of history entry, each pairing a code with a label resource.
 */
package com.eltetec.offerwall.internal;

import com.eltetec.offerwall.R;

/**
 * Kind of history entries to list; the code is sent as the type.
 */
public enum ConditionFilter {
    all(0, R.string.eltetec_offerwall_filter_all),
    save(1, R.string.eltetec_offerwall_filter_save),
    use(2, R.string.eltetec_offerwall_filter_use);

    /**
     * Equals the ordinal for every constant; the filter dialog works by ordinal, so reordering
     * constants would separate its index from this code.
     */
    private final int code;
    private final int label;

    ConditionFilter(int code, int label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public int getLabel() {
        return label;
    }
}
