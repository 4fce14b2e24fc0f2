/*
 * Single-method callback that a caller implements to learn when score registration has finished.
 */
package jp.ne.valrevex.util.ui;

/**
 * ScoreFrame から、スコア登録の画面が閉じたことを受け取る
 */
public interface ScoreRegisterHandler {
	public void finishScoreRegistration();
}
