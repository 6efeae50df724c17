/*
 * Locks the history screen to landscape, letting the sensor pick which way up, through the
 * orientation hook that the base history activity calls.
 */
package com.eltetec.offerwall.ui.history;

import android.content.pm.ActivityInfo;

/**
 * The history in landscape, opened by the contact form of a landscape offerwall.
 */
public class EltetecHistoryLandScapeActivity extends EltetecHistoryActivity {
    @Override
    public void applyOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
}
