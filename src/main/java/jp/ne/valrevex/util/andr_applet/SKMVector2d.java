/*
 * A mutable 2D vector of doubles. plus, minus, multi and normalize change this vector in place;
 * the get variants return a new vector and leave this one unchanged.
 */
package jp.ne.valrevex.util.andr_applet;

public class SKMVector2d {
	private double mX, mY;

	public SKMVector2d(double x, double y) {
		mX = x;
		mY = y;
	}

	public void setX(double x) {
		mX = x;
	}

	public void setY(double y) {
		mY = y;
	}

	public void setXY(double x, double y) {
		mX = x;
		mY = y;
	}

	public double getX() {
		return mX;
	}

	public double getY() {
		return mY;
	}

	public void plus(SKMVector2d v) {
		mX += v.mX;
		mY += v.mY;
	}

	public SKMVector2d getPlus(SKMVector2d v) {
		return new SKMVector2d(mX + v.mX, mY + v.mY);
	}

	public void minus(SKMVector2d v) {
		mX -= v.mX;
		mY -= v.mY;
	}

	public SKMVector2d getMinus(SKMVector2d v) {
		return new SKMVector2d(mX - v.mX, mY - v.mY);
	}

	public void multi(double d) {
		mX *= d;
		mY *= d;
	}

	public SKMVector2d getMulti(double d) {
		return new SKMVector2d(mX * d, mY * d);
	}

	public double dot(SKMVector2d v) {
		return mX * v.mX + mY * v.mY;
	}

	/**
	 * The z component of the 3D cross product. Its sign tells on which side of this vector v lies.
	 */
	public double cross(SKMVector2d v) {
		return mX * v.mY - mY * v.mX;
	}

	public double length() {
		return SKMMath.sqrt(mX * mX + mY * mY);
	}

	/**
	 * Squared length, without the square root, for comparing distances.
	 */
	public double length2() {
		return mX * mX + mY * mY;
	}

	/**
	 * A zero vector divides 0 by 0 here, so both components become NaN.
	 */
	public void normalize() {
		double len = length();
		mX /= len;
		mY /= len;
	}

	public SKMVector2d getNormalize() {
		double len = length();
		return new SKMVector2d(mX / len, mY / len);
	}
}
