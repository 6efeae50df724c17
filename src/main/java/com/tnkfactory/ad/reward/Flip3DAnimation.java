package com.tnkfactory.ad.reward;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation that rotates a view around the Y axis. The amount of rotation is
 * based on normalized time (0.0 to 1.0). The view can be scaled at the same
 * time that it is rotated, which causes the view to appear to "zoom" in or out.
 */
public class Flip3DAnimation extends Animation {
	/**
	 * 애니메이션 시작 각도.
	 */
	public float fromDegrees;

	/**
	 * 애니메이션 마지막 끝 각도.
	 */
	public float toDegrees;

	/**
	 * 확장되어야하는 축 x ( 중심 ).
	 */
	public float pivotX;

	/**
	 * 확장되어야하는 축 y ( 중심 ).
	 */
	public float pivotY;

	/**
	 * 스케일 애니메이션 적용시 최소 사이즈 ( 0.0 ~ 1.0 ).
	 */
	public float minScale;

	/**
	 * 스케일 애니메이션의 타입
	 */
	public int scaleMode;
	/**
	 * These are private, so callers pass the raw values 2, 1 or 3. Any other scaleMode means no
	 * scaling.
	 */
	private static final int TO_MIN = 2;
	private static final int TO_MAX = 1;
	private static final int SCALE_UP = 3;

	/**
	 * Allows the rotation transformation to be set in 3D space.
	 */
	public Camera camera;

	/**
	   * 생성자.
	   * 
	   * @param fromDegrees
	   *            회전 시작 각도.
	   * @param toDegrees
	   *            회전 종료 각도.
	   * @param pivotX
	   *            회전을 하는 축 ( pivot point ) .
	   * @param pivotY
	   *            회전을 하는 축 ( pivot point ) .
	   * @param minScale
	   *            최소 스케일 값 ( 0.0 ~ 1.0 ) .
	   * @param scaleMode
	   *            스케일 애니메이션의 타입 ( TO_MIN, TO_MAX, or SCALE_UP).
	   */
	public Flip3DAnimation(final float fromDegrees, final float toDegrees,
			final float pivotX, final float pivotY, final float minScale,
			int scaleMode) {
		this.fromDegrees  = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.minScale = minScale;
		this.scaleMode = scaleMode;
	}

	@Override
	public void initialize(final int width, final int height,
			final int parentWidth, final int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// pivotX and pivotY are replaced by pixel values, read as fractions of the parent size.
		// For example, 0.5 with a parent width of 400 becomes 200.
		this.pivotX = resolveSize(Animation.RELATIVE_TO_PARENT, this.pivotX, width, parentWidth);
		this.pivotY = resolveSize(Animation.RELATIVE_TO_PARENT, this.pivotY, height, parentHeight);
		// The camera only exists once initialize has run; applyTransformation relies on it.
		this.camera = new Camera();
	}

	@Override
	public void applyTransformation(final float interpolatedTime, final Transformation transformation) {
		final float fromDeg = this.fromDegrees;
		// The angle moves linearly, so going from 0 to 90 gives 45 at time 0.5.
		final float degrees = fromDeg + (this.toDegrees - fromDeg) * interpolatedTime;

		final float centerX = this.pivotX;
		final float centerY = this.pivotY;
		final Camera cam = this.camera;
		final Matrix matrix = transformation.getMatrix();
		// save and restore keep each frame's rotation from adding to the previous one.
		cam.save();
		cam.rotateY(degrees);
		cam.getMatrix(matrix);
		cam.restore();
		// Moving the pivot to the origin and back makes the view turn around the pivot instead of
		// its top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
		// Scaling is also centred on the pivot.
		matrix.preScale(this.interpolateScale(interpolatedTime), 
				this.interpolateScale(interpolatedTime), centerX, centerY);
	}

	/**
	 * This common function calculated how much a view should be scaled. 지정된
	 * 시간이 (0.0 ~1.0) 흘렀을때 스케일 값.
	 * 
	 * @param interpolatedTime
	 *            t 파라미터가 동일 (time, between 0.0 and 1.0).
	 * @return 현재 스케일 값.
	 */
	private float interpolateScale(final float interpolatedTime) {
		switch (this.scaleMode) {
			case TO_MIN:
				// 1.0 에서 minScale 까지 값을 감소시킴.
				return 1 - (1 - this.minScale) * interpolatedTime;
			case TO_MAX:
				// minScale 에서 1.0 까지 값을 증가시킴
				return this.minScale + (1.0f - this.minScale) * interpolatedTime;
			case SCALE_UP:
				// 1.0 에서 minScale로 감소시킬 때 그리고 다시 1.0 까지 증가시킴.
				float scale;
				// With minScale 0.5, time 0 gives 1.0, time 0.5 gives 0.5 (the first branch, since
				// the test is strictly greater) and time 1 gives 1.0.
				final boolean halfway = interpolatedTime > .5;
				if (halfway) {
					scale = this.minScale + (interpolatedTime - .5f)
							* (1 - this.minScale) * 2;
				} else {
					scale = 1.0f
							- (interpolatedTime * 2 * (1.0f - this.minScale));
				}
				return scale;
			default:
				// 사이즈의 변화 없음.
				return 1.0f;
		}
	}
}
