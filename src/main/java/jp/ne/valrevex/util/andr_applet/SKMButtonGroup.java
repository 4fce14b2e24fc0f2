/*
 * Keeps a group of selectable buttons mutually exclusive: add links each button back to this
 * group, and adjustState deselects every member except the one passed.
 */
package jp.ne.valrevex.util.andr_applet;

/**
 * 一つだけが選択されるボタンのグループ
 */
public class SKMButtonGroup {
	private SKMArray<ButtonSelectable> mButtons = new SKMArray<ButtonSelectable>();

	public void add(ButtonSelectable button) {
		mButtons.add(button);
		button.setGroup(this);
	}

	/**
	 * 選択されたボタン以外の選択を外す
	 * @param selected 選択されたボタン
	 */
	public void adjustState(ButtonSelectable selected) {
		for (int i = mButtons.size() - 1; 0 <= i; i--) {
			// The comparison is by identity, so passing null deselects every button.
			if (mButtons.get(i) != selected) {
				mButtons.get(i).setSelected(false);
			}
		}
	}
}
