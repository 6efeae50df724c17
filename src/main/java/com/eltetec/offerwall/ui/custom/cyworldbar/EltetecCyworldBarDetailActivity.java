/*
 * Detail activity that, when the params enable the custom header, uses a dedicated layout and a
 * title built from the detail item's title and the params; otherwise both come from the base
 * defaults.
 */
package com.eltetec.offerwall.ui.custom.cyworldbar;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.ui.custom.basic.EltetecDefaultDetailActivity;

public class EltetecCyworldBarDetailActivity extends EltetecDefaultDetailActivity {
	@Override
	public String getHeaderTitle() {
		String headerTitle;
		if (EltetecUtils.useCustomHeader(userInfo)) {
			headerTitle = EltetecUtils.buildHeaderTitle(this, detailItem.getTitle(),
					userInfo);
		} else {
			headerTitle = getDefaultHeaderTitle();
		}
		return headerTitle;
	}

	@Override
	public int getLayoutId() {
		int resId;
		// Same check as getHeaderTitle, so the layout and title always switch together.
		if (EltetecUtils.useCustomHeader(userInfo)) {
			resId = R.layout.eltetec_detail_activity_cyworldbar;
		} else {
			resId = getDefaultLayoutId();
		}
		return resId;
	}
}
