/*
 * Concrete detail activity whose header setup, title and layout all come from the base-class
 * defaults; subclasses override only what differs.
 */
package com.eltetec.offerwall.ui.custom.basic;

import androidx.appcompat.widget.AppCompatTextView;

import com.eltetec.offerwall.ui.base.EltetecBaseDetailActivity;

public class EltetecDefaultDetailActivity extends EltetecBaseDetailActivity {

	@Override
	public void setHeaderTitle(AppCompatTextView tvHeaderTitle) {
		setDefaultHeaderTitle(tvHeaderTitle);
	}

	@Override
	public String getHeaderTitle() {
		return getDefaultHeaderTitle();
	}

	@Override
	public int getLayoutId() {
		return getDefaultLayoutId();
	}
}
