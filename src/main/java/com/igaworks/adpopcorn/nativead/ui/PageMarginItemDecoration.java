/*
 * RecyclerView decoration that adds the same left and right offset to every item.
 */
package com.igaworks.adpopcorn.nativead.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Insets every page by the same margin left and right, so the neighbours peek in beside it. */
public class PageMarginItemDecoration extends RecyclerView.ItemDecoration {
	private final int marginPx;

	public PageMarginItemDecoration(int marginPx) {
		this.marginPx = marginPx;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Every item gets both offsets, so two neighbouring pages are 2 × marginPx apart: 32 px
		// for a 16 px margin. Top and bottom stay 0.
		outRect.left = marginPx;
		outRect.right = marginPx;
	}
}
