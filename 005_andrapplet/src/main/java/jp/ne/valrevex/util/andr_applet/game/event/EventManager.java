/*
 * Keeps events as a stack in which only the last one added receives input, run and paint. Pushing
 * deactivates the previous top, which saves and hides its visible UIs. Removing the top
 * reactivates the event below it. Each input method returns true only when the top event reports
 * it handled. Exceptions from the mouse methods are logged and treated as not handled, while
 * exceptions from the key methods propagate.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import java.util.ArrayList;
import java.util.List;

import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;

public class EventManager {

	protected List<EventBase> mEvents = new ArrayList<>();

	public void setEvent(EventBase event) {
		if (mEvents.size() != 0) {
			// The old top is deactivated before the push, so its visible UIs are hidden and
			// remembered.
			mEvents.get(mEvents.size() - 1).setActive(false);
		}
		event.setActive(true);
		mEvents.add(event);
	}

	public EventBase getEvent() {
		return (mEvents.size() == 0 ? null : mEvents.get(mEvents.size() - 1));
	}

	public boolean hasEvent() {
		return (mEvents.size() != 0);
	}

	/**
	 * Searches from the top by identity; exceptions inside the loop are swallowed and the search
	 * continues downward.
	 */
	public boolean removeEvent(EventBase event) {
		for (int i = mEvents.size() - 1; 0 <= i; i--) {
			try {
				EventBase e = mEvents.get(i);
				if (e == event) {
					// Only removing the current top, with something beneath it, reactivates the
					// next event.
					if (i == mEvents.size() - 1) {
						if (0 < i) {
							mEvents.get(i - 1).setActive(true);
						}
					}
					event.setActive(false);
					mEvents.remove(i);
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}

	public int size() {
		return mEvents.size();
	}

	public boolean mousePressed(double mx, double my, int button) {
		if (mEvents.size() != 0) {
			try {
				// True only if the top event consumed the press; a thrown exception is logged and
				// reported as false.
				if (!mEvents.get(mEvents.size() - 1).mousePressed(mx, my, button)) {
					return false;
				}
			} catch (Exception e) {
				SKM.getManager().logging(e);
				return false;
			}
			return true;
		}
		return false;
	}

	public boolean mouseReleased(double mx, double my, int button) {
		if (mEvents.size() != 0) {
			try {
				if (!mEvents.get(mEvents.size() - 1).mouseReleased(mx, my, button)) {
					return false;
				}
			} catch (Exception e) {
				SKM.getManager().logging(e);
				return false;
			}
			return true;
		}
		return false;
	}

	public boolean mouseMoved(double mx, double my) {
		if (mEvents.size() != 0) {
			try {
				if (!mEvents.get(mEvents.size() - 1).mouseMoved(mx, my)) {
					return false;
				}
			} catch (Exception e) {
				SKM.getManager().logging(e);
				return false;
			}
			return true;
		}
		return false;
	}

	public boolean mouseDragged(double mx, double my) {
		if (mEvents.size() != 0) {
			try {
				if (!mEvents.get(mEvents.size() - 1).mouseDragged(mx, my)) {
					return false;
				}
			} catch (Exception e) {
				SKM.getManager().logging(e);
				return false;
			}
			return true;
		}
		return false;

	}

	public boolean mouseWheelMoved(int rotation) {
		if (mEvents.size() != 0) {
			try {
				if (!mEvents.get(mEvents.size() - 1).mouseWheelMoved(rotation)) {
					return false;
				}
			} catch (Exception e) {
				SKM.getManager().logging(e);
				return false;
			}
			return true;
		}
		return false;
	}

	public boolean keyPressed(int keyCode, boolean isShift, boolean isCtrl, boolean isAlt) {
		if (mEvents.size() != 0) {
			// No try/catch here, unlike the mouse methods, so exceptions reach the caller.
			if (mEvents.get(mEvents.size() - 1).keyPressed(keyCode, isShift, isCtrl, isAlt)) {
				return true;
			}
		}
		return false;
	}

	public boolean keyReleased(int keyCode, boolean isShift, boolean isCtrl, boolean isAlt) {
		if (mEvents.size() != 0) {
			if (mEvents.get(mEvents.size() - 1).keyReleased(keyCode, isShift, isCtrl, isAlt)) {
				return true;
			}
		}
		return false;
	}

	public void runEvent() {
		if (mEvents.size() != 0) {
			mEvents.get(mEvents.size() - 1).run();
		}
	}

	public void finish() {
		if (mEvents.size() != 0) {
			mEvents.get(mEvents.size() - 1).finish();
		}
	}

	public boolean isEventFinished() {
		// True if any event in the stack is finished, not only the top one.
		for (int i = mEvents.size() - 1; 0 <= i; i--) {
			if (mEvents.get(i).isFinished()) {
				return true;
			}
		}
		return false;
	}
	public void removeFinishedEvents() {
		// Reverse iteration keeps indices valid while removing. Afterwards the new top is
		// activated, which is a no-op if it is already active.
		for (int i = mEvents.size() - 1; 0 <= i; i--) {
			if (mEvents.get(i).isFinished()) {
				mEvents.remove(i);
			}
		}
		if (mEvents.size() != 0) {
			mEvents.get(mEvents.size() - 1).setActive(true);
		}
	}

	public void paintEvent(SKMGraphics g) {
		if (mEvents.size() != 0) {
			mEvents.get(mEvents.size() - 1).paint(g);
		}
	}

	public void clear() {
		for (int i = mEvents.size() - 1; 0 <= i; i--) {
			// Unfinished events are finished top-down before the list is emptied; setActive is not
			// called on any of them.
			if (!mEvents.get(i).isFinished()) {
				mEvents.get(i).finish();
			}
		}
		mEvents.clear();
	}

}
