package com.norraria.ordergoods.animation;

import com.nineoldandroids.animation.TypeEvaluator;

/**
 * Position between two consecutive PathPoints. A curve end point is reached along its cubic
 * Bézier curve; a move end point is jumped to.
 */
public class PathEvaluator implements TypeEvaluator<PathPoint> {

	@Override
	public PathPoint evaluate(float t, PathPoint startValue, PathPoint endValue) {
		float x, y;
		if (endValue.mOperation == PathPoint.CURVE) {
			// B(t) = (1-t)^3 P0 + 3(1-t)^2 t C0 + 3(1-t) t^2 C1 + t^3 P1
			float oneMinusT = 1 - t;
			x = oneMinusT * oneMinusT * oneMinusT * startValue.mX
					+ 3 * oneMinusT * oneMinusT * t * endValue.mControl0X
					+ 3 * oneMinusT * t * t * endValue.mControl1X
					+ t * t * t * endValue.mX;
			y = oneMinusT * oneMinusT * oneMinusT * startValue.mY
					+ 3 * oneMinusT * oneMinusT * t * endValue.mControl0Y
					+ 3 * oneMinusT * t * t * endValue.mControl1Y
					+ t * t * t * endValue.mY;
		} else {
			x = endValue.mX;
			y = endValue.mY;
		}
		return PathPoint.moveTo(x, y);
	}
}
