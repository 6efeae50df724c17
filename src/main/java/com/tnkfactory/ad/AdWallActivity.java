/*
 * Fills the screen with an AdWallLayout built from every AdListType value. The layout stays
 * reachable through the public wallLayout field.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.os.Bundle;

import com.tnkfactory.ad.reward.AdWallLayout;

/** Hosts the tabbed ad wall; each tab's list loads when it is attached. */
public class AdWallActivity extends Activity {
	public AdWallLayout wallLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wallLayout = AdWallLayout.inflate(this, null, null, AdListType.values());
		setContentView(wallLayout);
	}
}
