/*
 * Opens the CPM offerwall activity from any Context, whether or not it is an activity.
 */
package com.igaworks.adpopcorn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.igaworks.adpopcorn.activity.ApOfferWallActivity;

public class Adpopcorn {
	/** Opens the offerwall screen of reward CPM campaigns. */
	public static void openCPMOfferwall(Context context) {
		Intent intent = new Intent(context, ApOfferWallActivity.class);
		// A non-activity context, such as an application or a service, has no task to start into,
		// so the new-task flag is added.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
