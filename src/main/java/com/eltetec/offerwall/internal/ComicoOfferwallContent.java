/*
 * A variant of OfferwallContent that changes only the list's layout manager; loading and binding
 * stay in the base class.
 */
package com.eltetec.offerwall.internal;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltetec.offerwall.model.params.OfferwallParams;

/**
 * The offer list in two columns.
 */
public class ComicoOfferwallContent extends OfferwallContent {
    public ComicoOfferwallContent(Activity activity, OfferwallParams userInfo) {
        super(activity, userInfo);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two spans, so offers fill each row left to right, two per row.
        return new GridLayoutManager(activity, 2);
    }
}
