package jp.ne.valrevex.util.sound;

import jp.ne.valrevex.util.ResourceUtil;

/**
 * Base for the sound players; the playable flag starts true, and the play overloads all funnel
 * into the three-argument play.
 */
public abstract class Player {
    
    public enum PlayMode {
        NORMAL,
        SINGLE,
        STOP_PREVIOUS,
        ;
    }
    
    private boolean isPlayable_;
    
    /**
     * コンストラクタ
     * プレイヤの種類に合わせてサブクラスをインスタンス化してください。
     */
    Player() {
        isPlayable_ = true;
    }
    
    /**
     * 再生するサウンドを読み込みます。
     * @param name 名前
     * @param resourceName ファイル名
     * @return 読み込み成功か否か
     */
    public abstract boolean load(String name, String resourceName);
    
    /**
     * 再生するサウンドを読み込みます。
     * ループ再生時に、2回目以降に使う位置を指定
     * @param name 名前 as String
     * @param resourceName ファイル名 as String
     * @param loopStartPos ループ再生時の開始位置
     * @return 読み込み成功か否か
     */
    public abstract boolean load(String name, String resourceName, int loopStartPos);
    
    /**
     * リストファイルから再生するサウンドを読み込みます。
     * リストファイルは
     * name[string] filename[string] [loopStartPos[int]]
     * ...
     * という形式とします
     * @param listFilename リストファイル
     * @return 読み込み成功か否か
     */
    public boolean loadFromList(String listFilename) {
        return loadFromList(listFilename, "");
    }
    
    /**
     * Each line is split on runs of spaces or tabs; lines with fewer than two tokens are skipped,
     * and a third token must parse as an int or NumberFormatException aborts the rest of the list.
     * The return value is true even when individual loads fail; false only for a missing or empty
     * list file.
     */
    public boolean loadFromList(String listFilename, String baseDirname) {
        String[] bgmInfos = ResourceUtil.loadFile(listFilename);
        if (bgmInfos == null) {
            System.err.println("Error: Player.loadFromList(): list file not found.");
            return false;
        }
        if (0 == bgmInfos.length) {
            return false;
        }
        for (int i = 0; i < bgmInfos.length; i++) {
            String[] tokens = bgmInfos[i].split("[ \t]+");
            if (3 <= tokens.length) {
                // baseDirname is prefixed verbatim, so it must already end with its separator,
                // e.g. "se/" + "hit.wav" gives "se/hit.wav".
                this.load(tokens[0], baseDirname + tokens[1], Integer.parseInt(tokens[2]));
            } else if (2 <= tokens.length) {
                this.load(tokens[0], baseDirname + tokens[1]);
            }
        }
        return true;
    }
    
    /**
     * サウンドを事前にバッファに読み込みます。
     */
    public abstract void preload();
    
    /**
     * サウンドを事前にバッファに読み込みます。
     * @param name プレイヤ名
     */
    public abstract void preload(String name);
   
    /**
     * 指定した名前のサウンドが読み込まれているかを返します。
     * 
     * @param name プレイヤ名
     * @return 真偽
     */
    public abstract boolean hasName(String name);
    
    public boolean isPlayable() {
        return isPlayable_;
    }
    
    public void setPlayable(boolean f) {
        isPlayable_ = f;
    }
    
    /**
     * 有効か (設定に保存する値。再生可否と同じ)
     * @return 真偽
     */
    public boolean isEnabled() {
        return isPlayable();
    }
    
    public void setEnabled(boolean f) {
        setPlayable(f);
    }
    
    /**
     * 再生要求を発行
     * @param name プレイヤ名 as string
     */
    public void play(String name) {
        // Defaults: no loop, NORMAL mode.
        play(name, false, PlayMode.NORMAL);
    }
    
    /**
     * 再生要求を発行
     * @param name プレイヤ名 as string
     * @param isLoop 真ならループ
     */
    public void play(String name, boolean isLoop) {
        play(name, isLoop, PlayMode.NORMAL);
    }
    
    /**
     * 再生要求を発行
     * @param name プレイヤ名 as string
     * @param playMode 再生モード
     */
    public void play(String name, PlayMode playMode) {
        play(name, false, playMode);
    }
    
    /**
     * 再生要求を発行
     * @param name プレイヤ名 as string
     * @param isLoop 真ならループ
     * @param playMode 再生モード
     */
    public abstract void play(String name, boolean isLoop, PlayMode playMode);
    
    /**
     * 停止要求を発行
     * @param name プレイヤ名 as string
     */
    public abstract void stop(String name);
    
    /**
     * 全てのプレイヤに停止要求を発行
     */
    public abstract void stopAll();
   
    /**
     * Empty here; subclasses release their resources in it.
     */
    @Override
    public void finalize() {
    }
}
