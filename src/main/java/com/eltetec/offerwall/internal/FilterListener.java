/*
 * Callback for a filter picker: reports the chosen date and condition indices, or that the picker
 * was cancelled.
 */
package com.eltetec.offerwall.internal;

public interface FilterListener {
    void onFilterSelected(int dateIndex, int conditionIndex);

    void onFilterCanceled();
}
