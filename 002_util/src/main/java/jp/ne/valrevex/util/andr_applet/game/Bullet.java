/*
 * A bullet is a GameCharacter carrying the bullet mask bit plus its own type. It flies at a fixed
 * speed along the given angle, and its damage is scaled by the shooter's power rate.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKMImage;
import jp.ne.valrevex.util.andr_applet.SKMUtil;

public class Bullet extends GameCharacter {

	public static SKMImage[][] sImages = new SKMImage[20][];

	protected int mOption;
	protected GameCharacter mShooter;

	public Bullet(double x, double y, double rad, double speed, int type, int damage, GameCharacter shooter) {
		super(x, y, MASK_TYPE_BULLET | type);
		mDeadCount = 32;
		mShooter = shooter;
		mSpeed = speed;
		setSpeedByRadian(rad, speed);
		// Example: damage 10 with power rate 1.5 gives 15; a null shooter leaves the damage
		// unscaled.
		mDamage = SKMUtil.toInt(damage * (shooter == null ? 1 : shooter.getPowerRate()));
	}

	@Override
	protected void deadAction() {
		// Takes one last step along its velocity, then stops where it is.
		setXY(mX + mSpeedX, mY + mSpeedY);
		mSpeedY = mSpeedX = 0;
	}

	public final int getOption() {
		return mOption;
	}

	public GameCharacter getShooter() {
		return mShooter;
	}
}
