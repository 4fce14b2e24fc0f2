/*
 * Extends a game character with a list of bullets that it owns, moves, draws and clears. move
 * advances the bullets before the owner, and isDead stays false while any bullet is left. A shot
 * request passes the frame-count gate in shotByRadian and is then sent by mShotType to a spread
 * pattern. Each pattern first checks the per-type cap in canShot and then creates bullets through
 * setBullet and getBulletByType. getBulletByType returns null here, so without an override no
 * bullet is ever created.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMArray;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;

//他に飛び道具を持てるクラス(プレイヤーや攻撃してくる敵)
public class ShotCharacter extends GameCharacter
{
  //ショットの種類
  public static final int SHOT_SINGLE   = 0;
  public static final int SHOT_TWIN     = 1;
  public static final int SHOT_THREE_WAY = 2;
  public static final int SHOT_FIVE_WAY = 3;
  public static final int SHOT_ROUND    = 4;
  public static final int SHOT_CROSS    = 5;
  
  public static final int DEFAULT_TWIN_DISTANCE = 8;
  
  protected int mShotFreq; //打つ間隔
  protected int mShotType; //単発or2-way/3-way
  protected int mShotOption; //ショットの補助値(2ウェイの間隔など)
  protected int mMaxBullets;
  protected double mBulletSpeed;
  protected int mBulletType;
  protected SKMArray<GameCharacter> mBullets;
  protected int mBulletOption;
  
  public ShotCharacter( double x, double y, int myType )
  {
    super( x, y, myType );
    mShotFreq = 1;
    mBulletSpeed = 6;
    mBullets = new SKMArray<GameCharacter>();
  }

  @Override
  public void move( SKMArray<Block> blocks )
  {
    moveBullets( blocks );
    super.move( blocks );
  }
  
  //弾の移動
  public void moveBullets( SKMArray<Block> blocks )
  {
    // Walking backwards lets bullets be removed inside the loop without skipping the next entry.
    for( int i = mBullets.size() - 1; 0 <= i; i-- )
    {
      GameCharacter obj = mBullets.get( i );
      if( obj == null ) continue;
      if( obj.isDead() || 
        ( !obj.mIsNotDieOut && obj.isOut() ) )
      {
        obj.kill();
        mBullets.remove( obj );
      }
      else
      {
        obj.move( blocks );
      }
    }
  }

  
  @Override
  public boolean isDead()
  {
    // The owner counts as dead only when it has been killed and its last bullet is gone, so its
    // bullets keep moving and drawing after it dies.
    return  ( super.isDead() && ( mBullets.size() == 0 ) );
  }
  
  //現在の配置可能最大数を超えていないか
  protected boolean canShot( int num )
  {
    // Only bullets of the current mBulletType that still have energy count: with max 5, three of
    // them alive and num 3, the test 3 <= 2 fails.
    int max = getShotMaxByType( mBulletType );
    int n = 0;
    for( int i = mBullets.size() - 1; 0 <= i; i-- )
    {
      GameCharacter obj = mBullets.get( i );
      if( obj == null ) continue;
      if( ( 0 < obj.getEnergy() ) &&
          ( obj.getBulletType() == mBulletType ) ) 
      {
        n++;
      }
    }
    return  ( num <= max - n );
  }
  
  //タイプ別に弾の最大数を適用したければオーバーライドすることにしよう
  protected int getShotMaxByType( int bulletType )
  {
    return mMaxBullets;
  }
 
  //弾の最大数・打ち出す間隔を設定する
  protected void setShotInfo( int max, int freq )
  {
    // A new maximum kills and drops all current bullets, while a changed freq alone keeps them.
    if( max != mMaxBullets ) clearBullets();
    mMaxBullets = max;
    mShotFreq = freq;
  }
  
  protected boolean shotByRadian( double rad )
  {
    return shotByRadian( mX, mY, rad );
  }

  protected boolean shotByDegree( int degree )
  {
    return shotByRadian( mX, mY, degree * Math.PI / 180 );
  }
  
  protected boolean shot( int x, int y )
  {
    return shotByRadian( x, y, getRadToMine( x, y ) );
  }
  
  protected boolean shot()
  {
    return shotByRadian( mX, mY, getRadToMine( mX, mY ) );
  }

  protected boolean gapShot( int x, int y, double rad, int degree )
  {
    return shotByRadian( x, y, rad +
                         SKM.getRandomForRepro().nextSignInt( degree / 2 ) * Math.PI / 180 );
  }
  protected boolean gapShot( int x, int y, int degree )
  {
    return gapShot( x, y, getRadToMine( x, y ), degree );
  }
  protected boolean gapShot( int degree )
  {
    return gapShot( mX, mY, getRadToMine( mX, mY ), degree );
  }

  //弾を射角分の打ち出す(各弾によって打ち出し方が違ってもよいのでオーバーライド)
  protected boolean shotByRadian( int x, int y, double rad )
  {
    if( mShotFreq == 0 ) return false;
    // A zero mShotFreq turns shooting off and also keeps the modulo below from dividing by zero.
    // Otherwise a shot fires only on frames where mCount % freq equals freq - 1, so freq 4 fires
    // at counts 3, 7 and 11.
    if( mCount % mShotFreq != mShotFreq - 1 ) return false;
    switch( mShotType )
    {
    case SHOT_SINGLE://シングルショット
      if( !canShot( 1 ) ) return false;
      setBullet( x, y, rad );
      return true;
    case SHOT_TWIN: //2ウェイ
      return twinWay( x, y, rad );
    case SHOT_THREE_WAY: //3ウェイショット
      return threeWay( x, y, rad );
    case SHOT_FIVE_WAY: //5ウェイショット
      return fiveWay( x, y, rad );
    case SHOT_ROUND:
      return roundShot( x, y, rad );
    case SHOT_CROSS:
      return crossShot( x, y, rad );
    default:
    }
    // Types other than the six constants fall through to customShot, which refuses the shot unless
    // it is overridden.
    return customShot( x, y, rad );
  }
  
  protected boolean shotByDegree( int x, int y, int degree )
  {
    return shotByRadian( x, y, degree * Math.PI / 180 );
  }

  //定形集弾(使用メソッド別)
  //2ウェイショット(進行方向に垂直にずらして2発)
  protected boolean twinWay( int x, int y, double rad )
  {
    if( !canShot( 2 ) ) return false;
    // The two bullets are offset to each side, at right angles to the heading: for rad 0 and d 8
    // they start at (x, y-8) and (x, y+8). The int casts truncate the offsets toward zero.
    int d = ( mShotOption == 0 ) ? DEFAULT_TWIN_DISTANCE : mShotOption;
    double dx = d * Math.sin( rad );
    double dy = -d * Math.cos( rad );
    setBullet( x + (int)dx, y + (int)dy, rad );
    dx = -d * Math.sin( rad );
    dy = d * Math.cos( rad );
    setBullet( x + (int)dx, y + (int)dy, rad );
    return true; 
  }
  
  protected boolean threeWay( int x, int y, double rad )
  {
    return nWay( x, y, rad, 3, Math.PI / 6 );
  }
  
  protected boolean fiveWay( int x, int y, double rad )
  {
    return nWay( x, y, rad, 5, Math.PI / 6 );
  }
  
  protected boolean roundShot( int x, int y, double rad )
  {
    return nWay( x, y, rad, 8, Math.PI / 4 );
  }
  protected boolean crossShot( int x, int y, double rad )
  {
    return nWay( x, y, rad, 4, Math.PI / 2 );
  }
  protected boolean nWay( int x, int y, double rad, int num, double drad )
  {
    if( !canShot( num ) ) return false;
    // One bullet goes straight ahead and the rest go in mirrored pairs. For num 4 and drad π/2,
    // nPair is 1, so bullets go at rad and rad±π/2, and the odd one out goes at rad+π. For round
    // shot, num 8 and π/4 cover all eight directions.
    int nPair = ( num - 1 ) >> 1;
    setBullet( x, y, rad );
    int i = 0;
    for( ; i < nPair; i++ )
    {
      setBullet( x, y, rad + drad * ( i + 1 ) );
      setBullet( x, y, rad - drad * ( i + 1 ) );
    }
    //偶数のときは残り1発を片側に足す
    if( num % 2 == 0 ) setBullet( x, y, rad + drad * ( i + 1 ) );
    return true;
  }
  
  //独自のショット(サブクラスでオーバーライド)
  protected boolean customShot( int x, int y, double rad )
  {
    return false;
  }
  
  //弾の種類毎に弾を生成してリストに登録
  protected boolean setBullet( int x, int y, double rad )
  {
    GameCharacter obj = getBulletByType( x, y, rad, mBulletSpeed, mBulletType, this, mBulletOption );
    if( obj == null ) return false;
    mBullets.add( obj );
    return true;
  }
  
  protected GameCharacter getBulletByType( int x, int y, double rad, 
        double speed, int type, GameCharacter shooter, int option )
  {
    return null;
  }
  
  //生成済みの弾を登録する
  public boolean setBullet( GameCharacter bullet )
  {
    if( bullet == null ) return false;
    mBullets.add( bullet );
    return true;
  }
  
  public boolean setBulletToFront( int x, int y, double rad )
  {
    return setBulletToFront( getBulletByType( x, y, rad, mBulletSpeed, mBulletType, this, mBulletOption ) );
  }
  
  public boolean setBulletToFront( GameCharacter bullet )
  {
    if( bullet == null ) return false;
    // moveBullets and paintBullet run from the end of the list, so a bullet added at the front is
    // moved and drawn last in each frame.
    mBullets.add( 0, bullet );
    return true;
  }

  
  //弾退場
  public GameCharacter removeBullet( GameCharacter bullet )
  {
    return mBullets.remove( bullet  );
  }
  
  //弾一斉消滅
  public void dieBullets()
  {
    for( int i = mBullets.size() - 1; 0 <= i; i-- )
    {
      GameCharacter obj = mBullets.get( i );
      if( obj == null ) continue;
      // die is called on each bullet but the list is left untouched; moveBullets removes any
      // bullet that then reports isDead.
      obj.die();
    } 
  }

  
  @Override
  public void paint( SKMGraphics g )
  {
    super.paint( g );
    paintBullet( g );
  }

  public void paintBullet( SKMGraphics g )
  {
    for( int i = mBullets.size() - 1; 0 <= i; i-- )
    {
      GameCharacter obj = mBullets.get( i );
      if( obj == null ) continue;
      obj.paint( g );
    } 
  }
  
  public void clearBullets()
  {
    for( int i = mBullets.size() - 1; 0 <= i; i-- )
    {
      GameCharacter obj = mBullets.get( i );
      if( obj == null ) continue;
      // Each bullet is marked dead before the list is emptied, so other code that still holds a
      // bullet sees it as dead.
      obj.kill();
    }
    mBullets.clear();
  }

  @Override
  public void finalize()
  {
    // The bullets are released before the superclass finalizer runs.
    clearBullets();
    super.finalize();
  }
}
