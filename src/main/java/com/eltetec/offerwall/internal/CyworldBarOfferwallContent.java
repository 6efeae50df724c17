/*
 * A variant of OfferwallContent that keeps the base list and loading and only changes the detail
 * activity opened for an offer to the Cyworld bar one.
 */
package com.eltetec.offerwall.internal;

import android.app.Activity;

import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.ui.custom.cyworldbar.EltetecCyworldBarDetailActivity;

/**
 * The offer list whose offers open the Cyworld bar detail.
 */
public class CyworldBarOfferwallContent extends OfferwallContent {
    public CyworldBarOfferwallContent(Activity activity, OfferwallParams userInfo) {
        super(activity, userInfo);
    }

    @Override
    public Class<?> getDetailActivity() {
        return EltetecCyworldBarDetailActivity.class;
    }
}
