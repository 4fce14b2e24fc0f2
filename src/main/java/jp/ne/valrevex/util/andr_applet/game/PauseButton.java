/*
 * Button that toggles the manager's pause state and swaps between the pause and play images; its
 * pressed look is the pause image passed through SKMRateFilter.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMImage;
import jp.ne.valrevex.util.andr_applet.SKMImageFuncs;
import jp.ne.valrevex.util.andr_applet.SKMRateFilter;

public class PauseButton extends CButton{
	private SKMImage mPauseImage;
	private SKMImage mPlayImage;

	public PauseButton(SKMImage pauseImage, SKMImage playImage) {
		super(pauseImage, 0, 0);
		setPressedImage(SKMImageFuncs.getFilteredImage(pauseImage, new SKMRateFilter()));
		setPadSize(5, 5);
		mPauseImage = pauseImage;
		mPlayImage = playImage;
	}
	public void reset() {
		// Only the image changes; the pause state is left as it is.
		setImage(mPauseImage);
	}

	@Override
	public void pressed() {
		// The image is chosen from the state before toggling, so resuming shows the pause image.
		setImage(SKM.getManager().isPausing() ? mPauseImage : mPlayImage);
		SKM.getManager().togglePause();
		super.pressed();
	}
}
