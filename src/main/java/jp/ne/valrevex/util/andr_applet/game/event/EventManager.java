/*
 * Keeps a stack of events in which only the most recently added one is run, painted and given
 * input. Pushing deactivates the previous top and activates the new one. Removing the top, or
 * clearing finished events, reactivates whatever is then on top, so a covered event's hidden UIs
 * come back. Mouse handlers log exceptions thrown by the event and report the input as unhandled.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import java.util.ArrayList;
import java.util.List;

import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;

public class EventManager {

  protected List<EventBase> mEvents;

  public EventManager() {
    mEvents = new ArrayList<EventBase>();
  }

  /**
   * 新しいイベントを設定する
   * @param event イベント
   */
  public void setEvent(EventBase event) {
    // Deactivating the covered event hides its UIs and records which of them were visible.
    if (mEvents.size() != 0) {
      mEvents.get(mEvents.size() - 1).setActive(false);
    }
    event.setActive(true);
    mEvents.add(event);
  }

  public EventBase getEvent() {
    return (mEvents.size() == 0 ? null : mEvents.get(mEvents.size() - 1));
  }

  /**
   * イベントを持っているかを返す
   * @return イベントがあるかどうか
   */
  public boolean hasEvent() {
    return (mEvents.size() == 0 ? false : true);
  }

  public boolean removeEvent(EventBase event) {
    for (int i = mEvents.size() - 1; 0 <= i; i--) {
      try {
        EventBase e = mEvents.get(i);
        if (e != event) {
          continue;
        }
        // Only removing the top event exposes the one below, so only then is it reactivated;
        // removing a covered event leaves the top alone.
        if (i == mEvents.size() - 1) {
          if (0 < i) {
            mEvents.get(i - 1).setActive(true);
          }
        }
        // The removed event is deactivated, not finished, so its UIs are hidden but stay
        // registered with the game manager.
        event.setActive(false);
        mEvents.remove(i);
        return true;
      }
      catch (Exception ee) {
        //何もしない
      }
    }
    return false;
  }
  public int size() {
    return mEvents.size();
  }

  public boolean mousePressed(double mx, double my, int button) {
    if (mEvents.size() == 0) {
      return false;
    }
    try {
      // Returns true only when the top event claims the press; with no events it returns false.
      if (!mEvents.get(mEvents.size() - 1).mousePressed(mx, my, button)) {
        return false;
      }
    }
    catch(Exception e) {
      SKM.getManager().logging(e);
      return false;
    }
    return true;
  }

  public boolean mouseReleased(double mx, double my, int button) {
    if (mEvents.size() == 0) {
      return false;
    }
    try {
      if (!mEvents.get(mEvents.size() - 1).mouseReleased(mx, my, button)) {
        return false;
      }
    }
    catch(Exception e) {
      SKM.getManager().logging(e);
      return false;
    }
    return true;
  }

  public boolean mouseMoved(double mx, double my) {
    if (mEvents.size() == 0) {
      return false;
    }
    try {
      if (!mEvents.get(mEvents.size() - 1).mouseMoved(mx, my)) {
        return false;
      }
    }
    catch(Exception e) {
      SKM.getManager().logging(e);
      return false;
    }
    return true;
  }

  public boolean mouseDragged(double mx, double my) {
    if (mEvents.size() == 0) {
      return false;
    }
    try {
      if (!mEvents.get(mEvents.size() - 1).mouseDragged(mx, my)) {
        return false;
      }
    }
    catch(Exception e) {
      SKM.getManager().logging(e);
      return false;
    }
    return true;
  }

  public boolean keyPressed(int keyCode, boolean isShift, boolean isCtrl, boolean isAlt) {
    if (mEvents.size() != 0) {
      // Unlike the mouse handlers, the key handlers let exceptions from the event propagate.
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


  /**
   * イベントの更新
   */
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
    // True if any event in the stack has finished, not only the top one.
    for (int i = mEvents.size() - 1; 0 <= i; i--) {
      if (mEvents.get(i).isFinished()) {
        return true;
      }
    }
    return false;
  }
  public void removeFinishedEvents() {
    // Walks backwards so that removals don't shift the indexes still to be visited.
    for (int i = mEvents.size() - 1; 0 <= i; i--) {
      if (mEvents.get(i).isFinished()) {
        mEvents.remove(i);
      }
    }
    if (mEvents.size() != 0) {
      // setActive does nothing if the new top is already active, for example when the removed
      // events were below it.
      mEvents.get(mEvents.size() - 1).setActive(true);
    }
  }

  /**
   * イベントの描画
   */
  public void paintEvent(SKMGraphics g) {
    if (mEvents.size() != 0) {
      mEvents.get(mEvents.size() - 1).paint(g);
    }
  }


  /**
   * このクラスの状態を初期化する
   */
  public void clear() {
    // Unfinished events are finished first, so their UIs are unregistered before the list is
    // emptied.
    for (int i = mEvents.size() - 1; 0 <= i; i--) {
      if (!mEvents.get(i).isFinished()) {
        mEvents.get(i).finish();
      }
    }
    mEvents.clear();
  }



}
