/*
 * Holds process-wide shared objects in static fields, each with a setter and a getter, so any code
 * can reach the game view, sound and BGM players, two random tools, two I18N holders, settings,
 * graphics and the shop helper without passing them around. Nothing is created here. Each getter
 * returns null until its setter has been called, so setup must register these objects before other
 * code reads them. A later set replaces the object for every caller.
 */
package jp.ne.valrevex.util.andr_applet;

import jp.ne.valrevex.util.andr_applet.game.GameView;
import jp.ne.valrevex.util.sound.BgmPlayer;
import jp.ne.valrevex.util.sound.SoundPlayer;

public class SKM {
	private static GameView sManager;
	private static SoundPlayer sSoundPlayer;
	private static BgmPlayer sBgmPlayer;
	private static SKMRandomTool sRandom;
	/**
	 * A second random-tool slot, set and read independently of sRandom.
	 */
	private static SKMRandomTool sRandomForRepro;
	private static SKMI18N sI18N;
	/**
	 * A second I18N slot, kept apart from sI18N and set by its own setter.
	 */
	private static SKMI18N sI18NCommon;
	private static SKMSettings sSettings;
	/**
	 * SKMButton constructors and SKMButton.setFont read this, so it must be set before a button
	 * that measures its text is created.
	 */
	private static SKMGraphics sGraphics;
	private static SKMShopHelper sShopHelper;

	public static void setManager(GameView manager) {
		sManager = manager;
	}

	public static GameView getManager() {
		return sManager;
	}

	public static void setSoundPlayer(SoundPlayer player) {
		sSoundPlayer = player;
	}

	public static SoundPlayer getSoundPlayer() {
		return sSoundPlayer;
	}

	public static void setBgmPlayer(BgmPlayer player) {
		sBgmPlayer = player;
	}

	public static BgmPlayer getBgmPlayer() {
		return sBgmPlayer;
	}

	public static void setRandom(SKMRandomTool random) {
		sRandom = random;
	}

	public static SKMRandomTool getRandom() {
		return sRandom;
	}

	public static void setRandomForRepro(SKMRandomTool random) {
		sRandomForRepro = random;
	}

	public static SKMRandomTool getRandomForRepro() {
		return sRandomForRepro;
	}

	public static void setI18N(SKMI18N i18n) {
		sI18N = i18n;
	}

	public static SKMI18N getI18N() {
		return sI18N;
	}

	public static void setI18NCommon(SKMI18N i18n) {
		sI18NCommon = i18n;
	}

	public static SKMI18N getI18NCommon() {
		return sI18NCommon;
	}

	public static void setSettings(SKMSettings settings) {
		sSettings = settings;
	}

	public static SKMSettings getSettings() {
		return sSettings;
	}

	public static void setGraphics(SKMGraphics g) {
		sGraphics = g;
	}

	public static SKMGraphics getGraphics() {
		return sGraphics;
	}

	public static void setShopHelper(SKMShopHelper shopHelper) {
		sShopHelper = shopHelper;
	}

	public static SKMShopHelper getShopHelper() {
		return sShopHelper;
	}
}
