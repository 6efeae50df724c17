/*
 * ImageView that draws a check tick over its own content when checked and nothing extra otherwise.
 * setChecked stores the flag and requests a redraw.
 */
package com.igaworks.adpopcorn.activity.widget.sheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

/** The tick shown beside the chosen row of a bottom-sheet list; blank when not checked. */
public class ListCheckMark extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean checked;

	public ListCheckMark(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#3a3294"));
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public boolean isChecked() {
		return checked;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The image is drawn first, so the tick appears on top of it.
		super.onDraw(canvas);
		if (checked) {
			float side = Math.min(getWidth(), getHeight());
			// The stroke is one ninth of the smaller side, with a minimum of 2 px; a 36 px side
			// gives a 4 px stroke.
			paint.setStrokeWidth(Math.max(2, side / 9));
			Path tick = new Path();
			// The points are fractions of the side: for a 100 px side, (15,50) to (40,75) to
			// (85,25).
			tick.moveTo(side * 0.15f, side * 0.5f);
			tick.lineTo(side * 0.4f, side * 0.75f);
			tick.lineTo(side * 0.85f, side * 0.25f);
			canvas.drawPath(tick, paint);
		}
	}
}
