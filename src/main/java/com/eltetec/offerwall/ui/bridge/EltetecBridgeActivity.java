/*
 * A concrete bridge screen. It supplies its layout, builds the header with the same createItemView
 * the rows use, and sets the header title to the offerwall title after the base onCreate has run.
 */
package com.eltetec.offerwall.ui.bridge;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.ui.bridge.base.EltetecBaseBridgeActivity;

/**
 * The bridge screen of the SDK: the base's two lists, whose rows are the bridge item layout,
 * under the offerwall's title.
 */
public class EltetecBridgeActivity extends EltetecBaseBridgeActivity {
    @Override
    public int getLayoutId() {
        return R.layout.eltetec_activity_bridge;
    }

    @Override
    public View createHeaderView(ViewGroup parent) {
        return createItemView(parent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set only when the base has provided a title view.
        if (headerTitle != null) {
            headerTitle.setText(EltetecUtils.getTitle(this, userInfo));
        }
    }
}
