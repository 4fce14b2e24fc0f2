package jp.ne.valrevex.util.sound;

import java.io.InputStream;

import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.advanced.AdvancedPlayer;

/**
 * Extends the JLayer AdvancedPlayer so frames can be skipped or decoded one at a time, with
 * exceptions turned into a false return that ends the caller's loop.
 */
class MyMp3Player extends AdvancedPlayer
{
    MyMp3Player(InputStream in) throws JavaLayerException {
        super(in);
    }

    /**
     * フレームを1つ読み飛ばす．例外時はfalseを返す
     */
    @Override
    public boolean skipFrame() {
        try {
            return super.skipFrame();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * decodeFrame returns false at end of stream; errors are printed and also reported as false.
     */
    public boolean decode() {
        try {
            return decodeFrame();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
