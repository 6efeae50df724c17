/*
 * Builds ready-made TnkLayout styles; each call returns a new layout, so changing one leaves the
 * others as they are.
 */
package com.tnkfactory.ad;

import android.graphics.Color;

public class TemplateLayoutUtils {
	/** The blue template: the wall's defaults plus the tab strip's look. */
	public static TnkLayout getBlueStyle_01() {
		TnkLayout layout = new TnkLayout();
		layout.adwall.tab.width = 80;
		layout.adwall.tab.height = 36;
		layout.adwall.tab.textSize = 15;
		// Colors are parsed from hex text on every call.
		layout.adwall.tab.textColorNormal = Color.parseColor("#8A8A8A");
		layout.adwall.tab.textColorSelected = Color.parseColor("#28A5FF");
		layout.adwall.tab.bgNormal = R.drawable.com_tnk_tab_normal;
		layout.adwall.tab.bgSelected = R.drawable.com_tnk_tab_selected;
		return layout;
	}
}
