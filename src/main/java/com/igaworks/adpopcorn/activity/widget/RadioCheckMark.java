/*
 * Radio indicator drawn on a canvas. It keeps its own checked flag, and setChecked triggers a
 * redraw.
 */
package com.igaworks.adpopcorn.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** A radio mark: a ring, with a filled dot when checked. */
public class RadioCheckMark extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean checked;

	public RadioCheckMark(Context context) {
		super(context);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		// Without invalidate, the change would not show until something else redraws the view.
		invalidate();
	}

	public boolean isChecked() {
		return checked;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f;
		// For a 40 px view: r is 20, the stroke is 20/6 ≈ 3.3 px, and the ring radius is r minus
		// the stroke ≈ 16.7 px, so the ring stays inside the bounds. The dot has radius r/2 = 10
		// px.
		float stroke = Math.max(2, r / 6);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(checked ? Color.parseColor("#3a3294") : Color.parseColor("#c4c4c4"));
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - stroke, paint);
		if (checked) {
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r / 2, paint);
		}
	}
}
