package com.norraria.ordergoods.animation;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A path recorded as PathPoints, to be animated by an ObjectAnimator with a PathEvaluator.
 */
public class AnimatorPath {

	private ArrayList<PathPoint> mPoints = new ArrayList<PathPoint>();

	public void moveTo(float x, float y) {
		mPoints.add(PathPoint.moveTo(x, y));
	}

	/**
	 * A cubic Bézier curve from the last point to (x, y), with control points (c0X, c0Y) and
	 * (c1X, c1Y).
	 */
	public void curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
		mPoints.add(PathPoint.curveTo(c0X, c0Y, c1X, c1Y, x, y));
	}

	public Collection<PathPoint> getPoints() {
		return mPoints;
	}
}
