package com.eltetec.offerwall.ui.custom.comico;

import com.eltetec.offerwall.internal.ComicoOfferwallContent;
import com.eltetec.offerwall.internal.OfferwallContent;
import com.eltetec.offerwall.ui.custom.basic.EltetecDefaultActivity;

public class EltetecComicoActivity extends EltetecDefaultActivity {
	/**
	 * Only the content differs; header, title and layout stay as in EltetecDefaultActivity.
	 */
	@Override
	public OfferwallContent createContent() {
		return new ComicoOfferwallContent(this, userInfo);
	}
}
