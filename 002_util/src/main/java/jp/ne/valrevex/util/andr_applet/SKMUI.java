/*
 * Holds the position, size, visibility and enabled flags of a UI element, and mirrors every change
 * onto an AWT Component once one is attached through setImpl. Static helpers place several
 * elements in a row or column with a fixed gap: from a left or top edge, ending at a right or
 * bottom edge, or centered on a point. The SKMArray overloads skip null entries. Painting goes
 * through paint, which does nothing while invisible, or paintForce, which ignores visibility; both
 * call myPaint, which subclasses override. Each new instance copies the static default visibility
 * when it is created, so setDefaultVisibility affects only elements created after the call.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.Component;

public class SKMUI {
	protected static boolean sIsVisibleDefault = true;

	public static void setDefaultVisibility(boolean f) {
		sIsVisibleDefault = f;
	}

	/**
	 * Positions run left to right. Example: leftX 10, gap 5, widths 30 and 40 put the elements at
	 * x 10 and 45.
	 */
	public static void layoutHorizontalLeft(int leftX, int y, int gapW, SKMUI... uis) {
		int uiX = leftX;
		for (int i = 0; i < uis.length; i++) {
			SKMUI ui = uis[i];
			ui.setXY(uiX, y);
			uiX += ui.getWidth() + gapW;
		}
	}

	public static void layoutHorizontalLeft(int leftX, int y, int gapW, SKMArray uis) {
		int uiX = leftX;
		for (int i = 0; i < uis.size(); i++) {
			SKMUI ui = (SKMUI) uis.get(i);
			if (ui != null) {
				ui.setXY(uiX, y);
				uiX += ui.getWidth() + gapW;
			}
		}
	}

	/**
	 * Walks from the last element to the first, so the last element's right edge lands on rightX.
	 * Example: rightX 100, gap 5, widths 30 and 40 give x 60 for the second and 25 for the first.
	 */
	public static void layoutHorizontalRight(int rightX, int y, int gapW, SKMUI... uis) {
		int uiX = rightX;
		for (int i = uis.length - 1; 0 <= i; i--) {
			SKMUI ui = uis[i];
			ui.setXY(uiX - ui.getWidth(), y);
			uiX -= (ui.getWidth() + gapW);
		}
	}

	public static void layoutHorizontalRight(int rightX, int y, int gapW, SKMArray uis) {
		int uiX = rightX;
		for (int i = uis.size() - 1; 0 <= i; i--) {
			SKMUI ui = (SKMUI) uis.get(i);
			if (ui != null) {
				ui.setXY(uiX - ui.getWidth(), y);
				uiX -= (ui.getWidth() + gapW);
			}
		}
	}

	/**
	 * The first loop sums all widths plus one gap between each neighbour pair; the second loop
	 * centers each element inside its slot. Example: widths 30 and 40, gap 10 give a span of 80,
	 * so the row starts at x - 40 and the first center is x - 25.
	 */
	public static void layoutHorizontalCenteringAt(int x, int y, int gapW, SKMUI... uis) {
		int len = 0;
		for (int i = uis.length - 1; 0 <= i; i--) {
			len += uis[i].getWidth();
			if (i != 0) {
				len += gapW;
			}
		}
		// Integer halving, so an odd span sits one pixel further right.
		int uiX = x - len / 2;
		for (int i = 0; i < uis.length; i++) {
			SKMUI ui = uis[i];
			ui.setCenterXY(uiX + ui.getWidth() / 2, y);
			uiX += (ui.getWidth() + gapW);
		}
	}

	/**
	 * Null entries are skipped, in the span loop as in the placing loop.
	 */
	public static void layoutHorizontalCenteringAt(int x, int y, int gapW, SKMArray uis) {
		int len = 0;
		for (int i = uis.size() - 1; 0 <= i; i--) {
			SKMUI ui = (SKMUI) uis.get(i);
			if (ui == null) {
				continue;
			}
			len += ui.getWidth();
			if (i != 0) {
				len += gapW;
			}
		}
		int uiX = x - len / 2;
		for (int i = 0; i < uis.size(); i++) {
			SKMUI ui = (SKMUI) uis.get(i);
			if (ui != null) {
				ui.setCenterXY(uiX + ui.getWidth() / 2, y);
				uiX += (ui.getWidth() + gapW);
			}
		}
	}

	public static void layoutVerticalTop(int x, int topY, int gapH, SKMUI... uis) {
		int uiY = topY;
		for (int i = 0; i < uis.length; i++) {
			SKMUI ui = uis[i];
			ui.setXY(x, uiY);
			uiY += ui.getHeight() + gapH;
		}
	}

	public static void layoutVerticalTop(int x, int topY, int gapH, SKMArray uis) {
		int uiY = topY;
		for (int i = 0; i < uis.size(); i++) {
			SKMUI ui = (SKMUI) uis.get(i);
			if (ui != null) {
				ui.setXY(x, uiY);
				uiY += ui.getHeight() + gapH;
			}
		}
	}

	public static void layoutVerticalBottom(int x, int bottomY, int gapH, SKMUI... uis) {
		int uiY = bottomY;
		for (int i = uis.length - 1; 0 <= i; i--) {
			SKMUI ui = uis[i];
			ui.setXY(x, uiY - ui.getHeight());
			uiY -= (ui.getHeight() + gapH);
		}
	}

	public static void layoutVerticalBottom(int x, int bottomY, int gapH, SKMArray uis) {
		int uiY = bottomY;
		for (int i = uis.size() - 1; 0 <= i; i--) {
			SKMUI ui = (SKMUI) uis.get(i);
			if (ui != null) {
				ui.setXY(x, uiY - ui.getHeight());
				uiY -= (ui.getHeight() + gapH);
			}
		}
	}

	public static void layoutVerticalCenteringAt(int x, int y, int gapH, SKMUI... uis) {
		int len = 0;
		for (int i = uis.length - 1; 0 <= i; i--) {
			len += uis[i].getHeight();
			if (i != 0) {
				len += gapH;
			}
		}
		int uiY = y - len / 2;
		for (int i = 0; i < uis.length; i++) {
			SKMUI ui = uis[i];
			ui.setCenterXY(x, uiY + ui.getHeight() / 2);
			uiY += (ui.getHeight() + gapH);
		}
	}

	public static void layoutVerticalCenteringAt(int x, int y, int gapH, SKMArray uis) {
		int len = 0;
		for (int i = uis.size() - 1; 0 <= i; i--) {
			SKMUI ui = (SKMUI) uis.get(i);
			if (ui == null) {
				continue;
			}
			len += ui.getHeight();
			if (i != 0) {
				len += gapH;
			}
		}
		int uiY = y - len / 2;
		for (int i = 0; i < uis.size(); i++) {
			SKMUI ui = (SKMUI) uis.get(i);
			if (ui != null) {
				ui.setCenterXY(x, uiY + ui.getHeight() / 2);
				uiY += (ui.getHeight() + gapH);
			}
		}
	}

	/**
	 * Read once, at construction.
	 */
	protected boolean mIsVisible = sIsVisibleDefault;
	protected boolean mIsEnabled = true;
	/**
	 * mX and mY are the top-left corner; the centering helpers derive the corner from these sizes.
	 */
	protected int mX, mY, mWidth, mHeight;
	protected Component mComponent;

	/**
	 * Returns true only when the flag actually changed. The attached component is updated either
	 * way.
	 */
	public boolean setVisible(boolean f) {
		boolean ret = (f != mIsVisible);
		mIsVisible = f;
		if (mComponent != null) {
			mComponent.setVisible(f);
		}
		return ret;
	}

	public boolean isVisible() {
		return mIsVisible;
	}

	public boolean setEnabled(boolean f) {
		boolean ret = (f != mIsEnabled);
		mIsEnabled = f;
		if (mComponent != null) {
			mComponent.setEnabled(f);
		}
		return ret;
	}

	public boolean isEnabled() {
		return mIsEnabled;
	}

	/**
	 * Each position or size setter pushes the full bounds rectangle, so the component always
	 * matches all four fields.
	 */
	public void setX(int x) {
		mX = x;
		if (mComponent != null) {
			mComponent.setBounds(mX, mY, mWidth, mHeight);
		}
	}

	public int getX() {
		return mX;
	}

	public void setY(int y) {
		mY = y;
		if (mComponent != null) {
			mComponent.setBounds(mX, mY, mWidth, mHeight);
		}
	}

	public int getY() {
		return mY;
	}

	public void setXY(int x, int y) {
		mX = x;
		mY = y;
		if (mComponent != null) {
			mComponent.setBounds(mX, mY, mWidth, mHeight);
		}
	}

	/**
	 * Example: width 30, height 20, center (100, 50) gives the corner (85, 40).
	 */
	public void setCenterXY(int centerX, int centerY) {
		setXY(centerX - mWidth / 2, centerY - mHeight / 2);
	}

	public void setWidth(int w) {
		mWidth = w;
		if (mComponent != null) {
			mComponent.setBounds(mX, mY, mWidth, mHeight);
		}
	}

	public int getWidth() {
		return mWidth;
	}

	public void setHeight(int h) {
		mHeight = h;
		if (mComponent != null) {
			mComponent.setBounds(mX, mY, mWidth, mHeight);
		}
	}

	public int getHeight() {
		return mHeight;
	}

	public void setSize(int w, int h) {
		mWidth = w;
		mHeight = h;
		if (mComponent != null) {
			mComponent.setBounds(mX, mY, mWidth, mHeight);
		}
	}

	/**
	 * The color is not stored, so calling this before a component is attached has no lasting
	 * effect.
	 */
	public void setBackgroundColor(SKMColor color) {
		if (mComponent != null) {
			mComponent.setBackground(color.getColor());
		}
	}

	/**
	 * The component must not be null. Flags set before attaching are pushed here, but the bounds
	 * reach the component only on the next position or size setter.
	 */
	protected void setImpl(Component component) {
		mComponent = component;
		mComponent.setVisible(mIsVisible);
		mComponent.setEnabled(mIsEnabled);
	}

	public Component getImpl() {
		return mComponent;
	}

	public void move() {
	}

	public void paint(SKMGraphics g) {
		if (!mIsVisible) {
			return;
		}
		myPaint(g);
	}

	/**
	 * Draws even while invisible.
	 */
	public void paintForce(SKMGraphics g) {
		myPaint(g);
	}

	protected void myPaint(SKMGraphics g) {
	}

}
