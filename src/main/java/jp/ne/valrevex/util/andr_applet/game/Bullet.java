/*
 * A projectile character that moves at a fixed angle and speed, with damage scaled by its
 * shooter's power rate, and keeps a reference to that shooter.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKMImage;
import jp.ne.valrevex.util.andr_applet.SKMUtil;

public class Bullet extends GameCharacter {
  public static SKMImage[][] sImages = new SKMImage[20][];
  protected int mOption;
  protected GameCharacter mShooter;

  public Bullet(double x, double y, double rad, double speed, int drawKind, int attack, GameCharacter shooter) {
    super(x, y, MASK_TYPE_BULLET | drawKind); //弾
    mDeadCount = 32;
    mShooter = shooter;
    mSpeed = speed;
    setSpeedByRadian(rad, speed);
    // The result is truncated, so a small attack times a low rate could reach 0; it is then raised
    // to 1.
    mDamage = SKMUtil.toInt(attack * (shooter == null ? 1.0 : shooter.getPowerRate()));
    if (mDamage == 0) {
      mDamage = 1;
    }
  }

  //死んでるときの動き
  protected void deadAction() {
    // The bullet moves one last step on its current velocity and then stops in place.
    setXY(mX + mSpeedX, mY + mSpeedY);
    mSpeedY = 0;
    mSpeedX = 0;
  }

  public final int getOption() {
    return mOption;
  }

  public GameCharacter getShooter() {
    return mShooter;
  }
}
