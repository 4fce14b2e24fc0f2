/*
 * Base widget holding position, size, visibility and enabled state, optionally mirrored onto an
 * AWT Component supplied by a subclass through setImpl. Widgets without a component draw
 * themselves in myPaint, which paint calls only while both visibility flags are true. Widgets with
 * a component stay in sync because each geometry setter pushes the full bounds to it. The static
 * layout helpers place a row or column of widgets from their current width and height via setXY or
 * setCenterXY, so sizes must be set before laying out.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.Component;

public class SKMUI {
	/**
	 * Copied into mIsVisible by each new instance's field initializer, so changing it affects only
	 * widgets created afterwards.
	 */
	protected static boolean sIsVisibleDefault = true;

	public static void setDefaultVisibility(boolean f) {
		sIsVisibleDefault = f;
	}

	public void move() {

	}

	public void paint(SKMGraphics g) {
		// Both flags must be true; paintForce skips these checks and draws regardless.
		if (!mIsVisible) {
			return;
		}
		if (!mIsVisibleInApp) {
			return;
		}
		myPaint(g);
	}

	/**
	 * Override to draw; the base class draws nothing.
	 */
	protected void myPaint(SKMGraphics g) {

	}

	/**
	 * 表示
	 */
	public void paintForce(SKMGraphics g) {
		myPaint(g);
	}

	/**
	 * 左寄せで配置
	 *
	 * @param leftX
	 * @param y
	 * @param gapW
	 * @param uis
	 */
	public static void layoutHorizontalLeft(int leftX, int y, int gapW, SKMUI... uis) {
		// Example leftX=10, gapW=5, widths 30 and 20: the widgets go to x=10 and x=45.
		int uiX = leftX;
		for (int i = 0; i < uis.length; i++) {
			SKMUI ui = uis[i];
			ui.setXY(uiX, y);
			uiX += ui.getWidth() + gapW;
		}
	}

	/**
	 * Null entries are skipped and take no space; any other element must be an SKMUI or the cast
	 * fails.
	 */
	public static void layoutHorizontalLeft(int leftX, int y, int gapW,SKMArray uis) {
		int uiX = leftX;
		for (int i = 0; i < uis.size(); i++) {
			SKMUI ui = (SKMUI)uis.get(i);
			if (ui == null) {
				continue;
			}
			ui.setXY(uiX, y);
			uiX += ui.getWidth() + gapW;
		}
	}

	/**
	 * 右寄せで配置
	 *
	 * @param rightX
	 * @param y
	 * @param gapW
	 * @param uis
	 */
	public static void layoutHorizontalRight(int rightX, int y, int gapW, SKMUI... uis) {
		// Works from the last widget so it ends at rightX; rightX=100, gapW=5, widths 30 and 20
		// place them at x=45 and x=80.
		int uiX = rightX;
		for (int i = uis.length - 1; 0 <= i; i--) {
			SKMUI ui = uis[i];
			ui.setXY(uiX - ui.getWidth(), y);
			uiX -= ui.getWidth() + gapW;
		}
	}

	public static void layoutHorizontalRight(int rightX, int y, int gapW,SKMArray uis) {
		int uiX = rightX;
		for (int i = uis.size() - 1; 0 <= i; i--) {
			SKMUI ui = (SKMUI)uis.get(i);
			if (ui == null) {
				continue;
			}
			ui.setXY(uiX - ui.getWidth(), y);
			uiX -= ui.getWidth() + gapW;
		}
	}

	public static void layoutHorizontalCenteringAt(int x, int y, int gapW, SKMUI... uis) {

		// len is the summed widths plus one gap between each pair; x=100, gapW=10, widths 30 and
		// 20 give len=60, so the widgets start at x=70 and x=110.
		int len = 0;
		for (int i = uis.length - 1; 0 <= i; i--) {
			len += uis[i].getWidth();
			if (i != 0) {
				len += gapW;
			}
		}
		int uiX = x - len / 2;
		for (int i = 0; i < uis.length; i++) {
			SKMUI ui = uis[i];
			ui.setCenterXY(uiX + ui.getWidth() / 2, y);
			uiX += ui.getWidth() + gapW;
		}
	}

	public static void layoutHorizontalCenteringAt(int x, int y, int gapW, SKMArray uis) {

		int len = 0;
		for (int i = uis.size() - 1; 0 <= i; i--) {
			SKMUI ui = (SKMUI)uis.get(i);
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
			SKMUI ui = (SKMUI)uis.get(i);
			if (ui == null) {
				continue;
			}
			ui.setCenterXY(uiX + ui.getWidth() / 2, y);
			uiX += ui.getWidth() + gapW;
		}
	}

	/**
	 * Stacks downward from topY, each widget placed gapH below the previous one's bottom edge.
	 */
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
			SKMUI ui = (SKMUI)uis.get(i);
			if (ui == null) {
				continue;
			}
			ui.setXY(x, uiY);
			uiY += ui.getHeight() + gapH;
		}
	}

	public static void layoutVerticalBottom(int x, int bottomY, int gapH, SKMUI... uis) {
		int uiY = bottomY;
		// Iterates backwards so the last widget's bottom edge lands on bottomY.
		for (int i = uis.length - 1; 0 <= i; i--) {
			SKMUI ui = uis[i];
			ui.setXY(x, uiY - ui.getHeight());
			uiY -= ui.getHeight() + gapH;
		}
	}

	public static void layoutVerticalBottom(int x, int bottomY, int gapH, SKMArray uis) {
		int uiY = bottomY;
		for (int i = uis.size() - 1; 0 <= i; i--) {
			SKMUI ui = (SKMUI)uis.get(i);
			if (ui == null) {
				continue;
			}
			ui.setXY(x, uiY - ui.getHeight());
			uiY -= ui.getHeight() + gapH;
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
		// Same centring as the horizontal version, applied to heights; integer halving can shift
		// odd totals by one pixel.
		int uiY = y - len / 2;
		for (int i = 0; i < uis.length; i++) {
			SKMUI ui = uis[i];
			ui.setCenterXY(x, uiY + ui.getHeight() / 2);
			uiY += ui.getHeight() + gapH;
		}
	}

	public static void layoutVerticalCenteringAt(int x, int y, int gapH, SKMArray uis) {
		int len = 0;
		for (int i = uis.size() - 1; 0 <= i; i--) {
			SKMUI ui = (SKMUI)uis.get(i);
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
			SKMUI ui = (SKMUI)uis.get(i);
			if (ui == null) {
				continue;
			}
			ui.setCenterXY(x, uiY + ui.getHeight() / 2);
			uiY += ui.getHeight() + gapH;
		}
	}


	/**
	 * mIsVisibleInApp only gates paint and is never pushed to mComponent.
	 */
	protected boolean mIsVisible = sIsVisibleDefault;
	protected boolean mIsVisibleInApp = true;
	protected boolean mIsEnabled = true;
	protected int mX;
	protected int mY;
	protected int mWidth;
	protected int mHeight;

	/**
	 * Null until setImpl is called; until then every setter changes only the fields.
	 */
	protected Component mComponent;

	public SKMUI() {
	}

	public boolean setVisible(boolean f) {
		// Returns whether the value changed, and mirrors it to the component when there is one.
		boolean ret = f != mIsVisible;
		mIsVisible = f;
		if (mComponent != null) {
			mComponent.setVisible(f);
		}
		return ret;
	}

	public boolean isVisible() {
		return mIsVisible;
	}

	public void setVisibleInApp(boolean f) {
		mIsVisibleInApp = f;
	}

	public boolean isVisibleInApp() {
		return mIsVisibleInApp;
	}

	public boolean setEnabled(boolean f) {
		// Same change-reporting rule as setVisible.
		boolean ret = f != mIsEnabled;
		mIsEnabled = f;
		if (mComponent != null) {
			mComponent.setEnabled(f);
		}
		return ret;
	}

	public boolean isEnabled() {
		return mIsEnabled;
	}

	public void setX(int x) {
		mX = x;
		if (mComponent != null) {
			// Each geometry setter pushes the whole rectangle, so setXY and setSize cost one
			// setBounds call instead of two.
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

	public void setXY(int x,int y) {
		mX = x;
		mY = y;
		if (mComponent != null) {
			mComponent.setBounds(mX, mY, mWidth, mHeight);
		}
	}

	public void setCenterXY(int centerX,int centerY) {
		// Uses the current size, so set width and height first; width 40 centred at 100 gives
		// x=80.
		setXY(centerX - mWidth/2, centerY - mHeight/2);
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

	public void setSize(int w,int h) {
		mWidth = w;
		mHeight = h;
		if (mComponent != null) {
			mComponent.setBounds(mX, mY, mWidth, mHeight);
		}
	}

	public void setBackgroundColor(SKMColor color) {
		// Only affects a component; drawn widgets ignore the colour.
		if (mComponent != null) {
			mComponent.setBackground(color.getColor());
		}
	}

	protected void setImpl(Component component) {
		// Applies the current visible and enabled state to the new component; its bounds are not
		// sent until the next geometry setter runs.
		mComponent = component;
		mComponent.setVisible(mIsVisible);
		mComponent.setEnabled(mIsEnabled);
	}

	public Component getImpl(){
		return mComponent;
	}

}
