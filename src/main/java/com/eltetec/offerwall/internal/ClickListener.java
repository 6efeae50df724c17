/*
 * Base click handler whose subclasses override any of three empty hooks.
 */
package com.eltetec.offerwall.internal;

import android.view.View;

/**
 * Click listener of the SDK's screens. A click is handed to the hook the caller overrides:
 * onViewClick, onSingleClick or onClicked.
 */
public abstract class ClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // All three hooks run on every click in this order, so a subclass that overrides two of
        // them gets both called.
        onViewClick(view);
        onSingleClick(view);
        onClicked(view);
    }

    public void onViewClick(View view) {
    }

    public void onSingleClick(View view) {
    }

    public void onClicked(View view) {
    }
}
