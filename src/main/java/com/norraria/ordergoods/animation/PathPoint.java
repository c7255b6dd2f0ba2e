package com.norraria.ordergoods.animation;

/**
 * One point of an AnimatorPath: where the path moves to, or where a cubic curve ends together
 * with its two control points. The animated values must be exactly this class, because the
 * animator finds setButtonLoc(PathPoint) by the values' class.
 */
public class PathPoint {

	static final int MOVE = 0;
	static final int CURVE = 1;

	float mX, mY;
	float mControl0X, mControl0Y;
	float mControl1X, mControl1Y;
	int mOperation;

	private PathPoint(int operation, float x, float y) {
		mOperation = operation;
		mX = x;
		mY = y;
	}

	private PathPoint(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
		mControl0X = c0X;
		mControl0Y = c0Y;
		mControl1X = c1X;
		mControl1Y = c1Y;
		mX = x;
		mY = y;
		mOperation = CURVE;
	}

	public static PathPoint moveTo(float x, float y) {
		return new PathPoint(MOVE, x, y);
	}

	public static PathPoint curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
		return new PathPoint(c0X, c0Y, c1X, c1Y, x, y);
	}
}
