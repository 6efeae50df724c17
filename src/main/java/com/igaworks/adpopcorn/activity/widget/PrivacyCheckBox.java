/*
 * Check box drawn on a canvas, with no image resources. onDraw sizes everything from the smaller
 * side of the view and reads the checked state from isSelected(). Subclasses change the corner
 * shape through roundness.
 */
package com.igaworks.adpopcorn.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/** A check box drawn in code; its checked state is the view's selected state. */
public class PrivacyCheckBox extends View {
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Corner radius as a share of the side: 0.5 draws a circle. */
	protected float roundness = 0.15f;

	public PrivacyCheckBox(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float side = Math.min(getWidth(), getHeight());
		// The stroke is one twelfth of the side and never less than 2 px. For a side of 48 px the
		// stroke is 4 px, and the box is inset by 4 px, so the line is not cut off at the edges.
		float stroke = Math.max(2, side / 12);
		RectF box = new RectF(stroke, stroke, side - stroke, side - stroke);
		paint.setStrokeWidth(stroke);
		// When checked, the box is a filled shape; when unchecked, it is only an outline.
		paint.setStyle(isSelected() ? Paint.Style.FILL : Paint.Style.STROKE);
		paint.setColor(isSelected() ? Color.parseColor("#3a3294") : Color.parseColor("#c4c4c4"));
		canvas.drawRoundRect(box, side * roundness, side * roundness, paint);
		Path tick = new Path();
		// The tick points are fractions of the side. For a side of 100 px the tick runs from
		// (28,52) to (44,68) to (74,36).
		tick.moveTo(side * 0.28f, side * 0.52f);
		tick.lineTo(side * 0.44f, side * 0.68f);
		tick.lineTo(side * 0.74f, side * 0.36f);
		paint.setStyle(Paint.Style.STROKE);
		// The tick is white on the filled box and grey when unchecked; the paint style is set back
		// to STROKE because the box may have used FILL.
		paint.setColor(isSelected() ? Color.WHITE : Color.parseColor("#c4c4c4"));
		canvas.drawPath(tick, paint);
	}
}
