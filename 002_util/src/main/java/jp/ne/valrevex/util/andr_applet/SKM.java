/*
 * Static slots hold process-wide game objects: the manager, sound and BGM players, two
 * SKMRandomTool instances, two SKMI18N instances, settings and graphics. Each slot is written by
 * its setter and read by its getter. A getter returns null until its setter has run, so setup must
 * fill a slot before any code reads it. A later set replaces the earlier object for every caller.
 */
package jp.ne.valrevex.util.andr_applet;

import jp.ne.valrevex.util.andr_applet.game.GameView;
import jp.ne.valrevex.util.sound.BgmPlayer;
import jp.ne.valrevex.util.sound.SoundPlayer;

/**
 * グローバルなオブジェクトを持つ場所となる。
 */
public class SKM {
  
  // ゲーム単位でのマネージャ
  private static GameView sManager;
  
  /**
   * There is no guard against being set twice or set to null, so the last caller wins.
   */
  public static void setManager(GameView manager) { sManager = manager; }
  
  public static GameView getManager() { return sManager; }
  
  // ゲーム単位でのサウンドの再生
  private static SoundPlayer sSoundPlayer;
  
  public static void setSoundPlayer(SoundPlayer player) { sSoundPlayer = player; }
  
  public static SoundPlayer getSoundPlayer() { return sSoundPlayer; }
 
  // ゲーム単位でのBGM再生
  private static BgmPlayer sBgmPlayer;

  public static void setBgmPlayer(BgmPlayer player) { sBgmPlayer = player; }
  
  public static BgmPlayer getBgmPlayer() { return sBgmPlayer; }
  
  // ゲーム単位でのランダムクラス
  private static SKMRandomTool sRandom;
  
  public static void setRandom(SKMRandomTool random) { sRandom = random; }
  
  public static SKMRandomTool getRandom() { return sRandom; }
  
  // 通常のランダムとは別のリプロ用ランダム
  private static SKMRandomTool sRandomForRepro;
  
  /**
   * A slot separate from setRandom. Both setters may receive the same object, and then the two are
   * not independent.
   */
  public static void setRandomForRepro(SKMRandomTool random) { sRandomForRepro = random; }
  
  public static SKMRandomTool getRandomForRepro() { return sRandomForRepro; }
  
  // ゲーム単位でのi18n（多言語対応）
  private static SKMI18N sI18N;
  
  public static void setI18N(SKMI18N i18n) { sI18N = i18n; }
  
  public static SKMI18N getI18N() { return sI18N; }
  
  // 共通メッセージ用のi18n
  private static SKMI18N sI18NCommon;
  
  public static void setI18NCommon(SKMI18N i18n) { sI18NCommon = i18n; }
  
  public static SKMI18N getI18NCommon() { return sI18NCommon; }

  // 設定
  private static SKMSettings sSettings;
  
  public static void setSettings(SKMSettings settings) { sSettings = settings; }
  
  public static SKMSettings getSettings() { return sSettings; }
  
  // グラフィック
  private static SKMGraphics sGraphics;
  
  /**
   * SKMBrightString's constructor calls getGraphics().setFont, so this must be set before any
   * SKMBrightString is created.
   */
  public static void setGraphics(SKMGraphics g) { sGraphics = g; }
  
  public static SKMGraphics getGraphics() { return sGraphics; }  
  
}
