/*
 * Reads and writes boolean flags by integer id.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

/**
 * フラグ管理 interface
 */
public interface FlagManager {
    boolean getFlag(int flagId);
    void setFlag(int flagId, boolean flag);
}
