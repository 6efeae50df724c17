/*
 * Two-way answer of a confirm dialog: positive or negative choice.
 */
package com.eltetec.offerwall.common.dialog.listener;

public interface ChargeCallback {
    void onPositive();

    void onNegative();
}
