/*
 * Offerwall activity with its own content class whose header depends on one params check. When the
 * custom header is on, it inflates a dedicated header layout and hides the back button; otherwise
 * it uses the base defaults.
 */
package com.eltetec.offerwall.ui.custom.cyworldbar;

import android.view.LayoutInflater;
import android.view.View;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.CyworldBarOfferwallContent;
import com.eltetec.offerwall.internal.OfferwallContent;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.ui.custom.basic.EltetecDefaultActivity;

public class EltetecCyworldBarActivity extends EltetecDefaultActivity {
	@Override
	public View createHeaderView(LayoutInflater layoutInflater) {
		if (EltetecUtils.useCustomHeader(userInfo)) {
			return layoutInflater.inflate(R.layout.eltetec_header_cyworld_bar,
					findViewById(R.id.eltetec_header), false);
		} else {
			return createDefaultHeaderView(layoutInflater);
		}
	}

	@Override
	public OfferwallContent createContent() {
		return new CyworldBarOfferwallContent(this, userInfo);
	}

	@Override
	public boolean isShowBackButton() {
		boolean isShowBack;
		// Uses the same check as createHeaderView, so the back button is hidden only together with
		// the custom header.
		if (EltetecUtils.useCustomHeader(userInfo)) {
			isShowBack = false;
		} else {
			isShowBack = isDefaultShowBackButton();
		}
		return isShowBack;
	}
}
