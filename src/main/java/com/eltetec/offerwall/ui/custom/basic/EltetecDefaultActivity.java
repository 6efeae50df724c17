/*
 * Concrete offerwall activity that answers each base-class hook with the base's default, except
 * the header title, which it returns as null.
 */
package com.eltetec.offerwall.ui.custom.basic;

import android.view.LayoutInflater;
import android.view.View;

import com.eltetec.offerwall.internal.OfferwallContent;
import com.eltetec.offerwall.ui.base.EltetecBaseActivity;

/**
 * Subclasses override single hooks and inherit the rest, so a change here reaches them.
 */
public class EltetecDefaultActivity extends EltetecBaseActivity {
	@Override
	public View createHeaderView(LayoutInflater layoutInflater) {
		return createDefaultHeaderView(layoutInflater);
	}

	@Override
	public OfferwallContent createContent() {
		return createDefaultContent();
	}

	@Override
	public boolean isShowTitle() {
		return isDefaultShowTitle();
	}

	@Override
	public boolean isShowBackButton() {
		return isDefaultShowBackButton();
	}

	@Override
	public int getContentLayoutId() {
		return getDefaultContentLayoutId();
	}

	@Override
	public String getHeaderTitle() {
		return null;
	}
}
