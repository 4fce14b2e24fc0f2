/*
 * Contract for a button with a selected state that an SKMButtonGroup registers and deselects.
 */
package jp.ne.valrevex.util.andr_applet;

/**
 * SKMButtonGroup でまとめられる、選択状態を持つボタン
 */
public interface ButtonSelectable {
	public void setSelected(boolean f);

	public boolean isSelected();

	public void setGroup(SKMButtonGroup group);
}
