/*
 * ImageView that clips its entire drawing to a rounded rectangle with a fixed corner radius in
 * pixels.
 */
package com.igaworks.adpopcorn.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/** An ImageView whose background and image are clipped to rounded corners. */
public class RoundedImageView extends ImageView {
	private final float radius;
	private final Path path = new Path();

	public RoundedImageView(Context context, int radiusPx) {
		super(context);
		radius = radiusPx;
	}

	@Override
	public void draw(Canvas canvas) {
		// The path is rebuilt on every draw from the current width and height, so it follows any
		// resize.
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		// save and restore confine the clip to this view's drawing.
		canvas.save();
		canvas.clipPath(path);
		super.draw(canvas);
		canvas.restore();
	}
}
