/*
 * Places the inherited label inside a transparent scroll pane that scrolls only vertically, so the
 * label acts as content of a chosen size. setInnerSize sets that content size, and the viewport's
 * change events report the view position to the callback given through setCallback. scroll moves
 * the view by a relative offset, clamped to the scrollable range.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DummyScroll extends SKMLabel {
	private JViewport mView;
	private JScrollPane mScroll;
	private ScrollCallback mCallback;

	public DummyScroll() {
		JPanel basePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		basePanel.setOpaque(false);
		basePanel.add(mLabel);

		mScroll = new JScrollPane(basePanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		mScroll.setOpaque(false);
		mScroll.getViewport().setOpaque(false);
		// Each wheel notch or arrow step moves the view 10 pixels.
		mScroll.getVerticalScrollBar().setUnitIncrement(10);
		mView = mScroll.getViewport();
		mScroll.setBorder(null);

		// JViewport fires this for every position change, including those made by scroll(), so the
		// callback sees programmatic moves too.
		mView.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				if (mCallback != null) {
					Point p = mView.getViewPosition();
					mCallback.scrolled((int) p.getX(), (int) p.getY());
				}
			}
		});
		setImpl(mScroll);
	}

	public void setInnerSize(int w, int h) {
		mLabel.setBounds(mX, mY, w, h);
		mLabel.setPreferredSize(new Dimension(w, h));
		mLabel.setText(" ");
	}

	public void setCallback(ScrollCallback callback) {
		mCallback = callback;
	}

	/**
	 * Moves the view by dx, dy, kept inside the scrollable range.
	 */
	public void scroll(int dx, int dy) {
		Point p = mView.getViewPosition();
		Dimension view = mView.getViewSize();
		Dimension extent = mView.getExtentSize();
		// The upper bound is content size minus visible size: with view 500, extent 200, p.x 250
		// and dx 100, min(300, 350) gives 300. When the content is smaller than the viewport the
		// bound goes negative and max clamps it to 0.
		int x = Math.max(0, Math.min(view.width - extent.width, p.x + dx));
		int y = Math.max(0, Math.min(view.height - extent.height, p.y + dy));
		mView.setViewPosition(new Point(x, y));
	}
}
