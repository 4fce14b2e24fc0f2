/*
 * Animates a string as a row of SKMFlowString objects, one per character, centred on the given x.
 * Each character gets a starting count offset by the chosen direction. move() turns on a
 * character's gradient or rainbow when its count equals mStartCount, and applies the stored colour
 * limits 30 counts later. Most setters forward the call to every non-null character. With repeat
 * brightening on, move() also switches the limits between base and bright colours by the first
 * character's count, and restarts the row with brightAgain(0) at the end of each cycle.
 */
package jp.ne.valrevex.util.andr_applet;

public class SKMBrightString{
  /**
   * Start directions for the per-character offset. Any other value leaves each count as
   * SKMFlowString set it.
   */
  public static final int LEFT=0;  
  public static final int RIGHT=1;  
  public static final int IN=2;  
  public static final int OUT=3;  

  protected SKMFlowString[] mFlowStrings;

	/**
	 * Count that move() compares with each character's count to start its effect. brightAgain
	 * replaces it.
	 */
	protected int mStartCount;
	
	protected int mBrightStartDir;

	/**
	 * Limits held back until a character reaches mStartCount+30.
	 */
	protected int mRedLim;
	protected int mGreenLim;
	protected int mBlueLim;
	/**
	 * -1 means no alpha limit was given, so move() uses the three-component setRGBLim.
	 */
	protected int mAlphaLim;

	/**
	 * When true, move() starts the rainbow and never applies the stored limits.
	 */
	protected boolean mIsRainbow;
	protected boolean mIsRepeatBrighting;
	/**
	 * Cycle length and bright duration, both counted on the first character.
	 */
	protected int mRepeatBrightCycle;
	protected int mRepeatBrightCount;
	
	/**
	 * Colours for the dim phase. The *Lim fields below hold the bright phase.
	 */
	protected int mRepeatBaseRed;
	protected int mRepeatBaseGreen;
	protected int mRepeatBaseBlue;
	protected int mRepeatBaseAlpha;
	protected int mRepeatRedLim;
	protected int mRepeatGreenLim;
	protected int mRepeatBlueLim;
	protected int mRepeatAlphaLim;

  /**
   * The g argument is ignored; SKM.getGraphics() is used instead.
   */
  @Deprecated
  public SKMBrightString(SKMFont font, String str, SKMGraphics g,
      int x, int y, int startCount, int startDir)
  {
  	this(font, str, x, y, startCount, startDir);
  }
  
  /**
   * SKM.getGraphics() must be non-null here, or g.setFont throws.
   */
  public SKMBrightString(SKMFont font, String str,
      int x, int y, int startCount, int startDir)
  {
      // Array length is str.length(), so an empty string leaves it empty.
      mFlowStrings = new SKMFlowString[str.length()];
      
      // グラフィックとフォントを設定する
      SKMGraphics g = SKM.getGraphics(); 
      g.setFont(font);
      
      // 中心を求める
      x -= g.stringWidth(str) >> 1;
      // x was already shifted left by half the string width, for example 160 with width 100
      // becomes 110. Each character starts where the previous one ended.
      for (int i=0; i < mFlowStrings.length; i++) {
          mFlowStrings[i] = new SKMFlowString(font,str.substring(i,i+1),
              false,x,y);
          mFlowStrings[i].gradOK(false);
          // 開始方向に応じて文字ごとのカウントをずらす
          switch(startDir) {
          // With five characters, LEFT gives counts 0,-2,-4,-6,-8 and RIGHT gives -8,-6,-4,-2,0.
          // The named end reaches mStartCount first if counts rise evenly.
          case LEFT:
            mFlowStrings[i].cnt=-i * 2;
            break;
          case RIGHT:
              mFlowStrings[i].cnt=-(mFlowStrings.length-i-1) * 2;
              break;
          case IN:
              // The offset is the distance from index length>>1. Five characters give
              // -4,-2,0,-2,-4, so the middle starts first.
              mFlowStrings[i].cnt=-Math.abs((mFlowStrings.length>>1)-i) * 2;
              break;
          case OUT:
              // The complement of IN. Five characters give 0,-2,-4,-2,0, so both ends start first.
              mFlowStrings[i].cnt=-((mFlowStrings.length>>1)-Math.abs((mFlowStrings.length>>1)-i)) * 2;
          }

          // フォント設定を戻しておく
          g.setFont(font);
          // Advance by this character's own width so that narrow and wide glyphs stay side by
          // side.
          x += g.stringWidth(str.substring(i,i+1));
      }
      mStartCount=startCount;
      mBrightStartDir=startDir;
      mAlphaLim = -1;

      // 繰り返しの設定はデフォルト値を入れておく
      mRepeatBrightCycle = 120;
      // Default bright limits are full white and opaque. Base colours stay 0 until
      // setRepeatBrightingColors is called.
      mRepeatBrightCount = 5;
      mRepeatRedLim = 255;
      mRepeatGreenLim = 255;
      mRepeatBlueLim = 255;
      mRepeatAlphaLim = 255;
  }

  // 指定文字に対してグラディエーションを行うことを許可する
  public void gradOK(boolean f) {
      for (int i=0; i < mFlowStrings.length; i++) {
          if (mFlowStrings[i] != null) {
              mFlowStrings[i].gradOK(f);
          }
      }
  }

  // 指定文字に対してレインボーを行うことを許可する
  public void rainbowOK(boolean f) {
  	mIsRainbow = f;
  }

  // 指定文字に対してシェードを行うことを許可する
  public void shadeOK(boolean f) {
      for (int i=0; i < mFlowStrings.length; i++) {
          if (mFlowStrings[i] != null) {
              mFlowStrings[i].shadeOK(f);
          }
      }
  }

  public SKMFlowString[] getFlowStrings() {
      return mFlowStrings;
  }

  // 同じアニメが再生されるようにカウントと色の上限を再設定しておく
  public void brightAgain(int startCount) {
      // Uses the same offsets as the constructor, so the same wave plays again.
      for (int i=0; i < mFlowStrings.length; i++) {
          if (mFlowStrings[i] != null) {
              switch(mBrightStartDir) {
              case LEFT:
                mFlowStrings[i].cnt=-i * 2;
                break;
              case RIGHT:
                  mFlowStrings[i].cnt=-(mFlowStrings.length-i-1) * 2;
                  break;
              case IN:
                  mFlowStrings[i].cnt=-Math.abs((mFlowStrings.length>>1)-i) * 2;
                  break;
              case OUT:
                  mFlowStrings[i].cnt=-((mFlowStrings.length>>1)-Math.abs((mFlowStrings.length>>1)-i)) * 2;
              }

              // Repeat mode restarts at the bright limits. Otherwise the limit is white, and the
              // character's alpha limit is left as it was.
              if(mIsRepeatBrighting) {
              	mFlowStrings[i].setRGBLim(mRepeatRedLim, mRepeatGreenLim, mRepeatBlueLim, mRepeatAlphaLim);
              }else {
              	mFlowStrings[i].setRGBLim(255, 255, 255);
              }
              // The gradient is switched off so that move() switches it on again when the count
              // reaches mStartCount.
              mFlowStrings[i].gradOK(false);
          }
      }
      // Set after the loop. The next move() compares every character against this new value.
      mStartCount=startCount;
  }

  public void setRepeatBrighting(boolean f) { mIsRepeatBrighting = f; }
  
  public void setRepeatBrightingCycle(int cycle) { mRepeatBrightCycle = cycle; }
  
  public void setRepeatBrightingBrightCount(int count) { mRepeatBrightCount = count; }
  
  public void setRepeatBrightingColors(int red, int green, int blue, int alpha
  		                                , int brightRed, int brightGreen, int brightBlue, int brightAlpha)
  {
  	// 通常時の色と最大光量時の色
  	mRepeatBaseRed = red;
  	mRepeatBaseGreen = green;
  	mRepeatBaseBlue = blue;
  	mRepeatBaseAlpha = alpha;
  	mRepeatRedLim = brightRed;
  	mRepeatGreenLim = brightGreen;
  	mRepeatBlueLim = brightBlue;
  	mRepeatAlphaLim = brightAlpha;
  	
  	// 現在の色とRGBLimはこの時点で通常時の色に設定しておく
  	setRGB(red, green, blue, alpha);
  	// These calls write the current colours and mRedLim..mAlphaLim, not the repeat fields. The
  	// first pass therefore uses the base colour as its limit.
  	setRGBLim(red, green, blue, alpha);
  }
  
  public void setShadeLocation(int x, int y) {
      for (int i=0; i < mFlowStrings.length; i++) {
          if (mFlowStrings[i] != null) {
              mFlowStrings[i].setShadeLocation(x,y);
          }
      }
  }

  public void setShadeColor(SKMColor c) {
      for (int i=0; i < mFlowStrings.length; i++) {
          if (mFlowStrings[i] != null) {
              mFlowStrings[i].setShadeColor(c);
          }
      }
  }

  public void setXY(int x, int y) {
  	// With an empty string or a null first character, nothing moves.
  	if(mFlowStrings.length == 0 || mFlowStrings[0] == null) {
  		return;
  	}
  	// The first character sets the delta. Moving it from (110,50) to (120,60) shifts every other
  	// character by (10,10), which keeps their spacing.
  	int dx = x - mFlowStrings[0].x;
  	int dy = y - mFlowStrings[0].y;
  	
  	mFlowStrings[0].setXY(x,y);
  	for (int i=1 ; i < mFlowStrings.length; i++) {
  		if (mFlowStrings[i] != null) {
  			mFlowStrings[i].x += dx;
  			mFlowStrings[i].y += dy;
  		}
  	}
  }
  
  public void setSpeedXY (int speedX, int speedY) {
      for (int i=0; i < mFlowStrings.length; i++) {
          if (mFlowStrings[i] != null) {
              mFlowStrings[i].setSpeedXY(speedX,speedY);
          }
      }
  }

  public void setSpeedByRadian (int speed, double rad) {
      for (int i=0; i < mFlowStrings.length; i++) {
          if (mFlowStrings[i] != null) {
              mFlowStrings[i].setSpeedByRadian(speed,rad);
          }
      }
  }

  public void setSpeedXY (int speedX, int speedY, int maxMoveCount) {
      for (int i=0; i < mFlowStrings.length; i++) {
          if (mFlowStrings[i] != null) {
              mFlowStrings[i].setSpeedXY(speedX,speedY,maxMoveCount);
          }
      }
  }

  public void setRGB(int red, int green, int blue) {
      for (int i=0; i < mFlowStrings.length; i++) {
          if (mFlowStrings[i] != null) {
            mFlowStrings[i].setRGB(red,green,blue);
          }
      }
  }

  public void setRGB(int red, int green, int blue, int alpha) {
      for (int i=0; i < mFlowStrings.length; i++) {
          if (mFlowStrings[i] != null) {
            mFlowStrings[i].setRGB(red,green,blue,alpha);
          }
      }
  }

  public void setRGBGrad(int dRed, int dGreen, int dBlue) {
      for (int i=0; i < mFlowStrings.length; i++) {
          if (mFlowStrings[i] != null) {
            mFlowStrings[i].setRGBGrad(dRed,dGreen,dBlue);
          }
      }
  }

  public void setRGBGrad(int dRed, int dGreen, int dBlue, int dAlpha) {
      for (int i=0; i < mFlowStrings.length; i++) {
          if (mFlowStrings[i] != null) {
            mFlowStrings[i].setRGBGrad(dRed,dGreen,dBlue,dAlpha);
          }
      }
  }

  /**
   * Only stores the values; characters receive them in move(). mAlphaLim is not reset, so an alpha
   * limit stored earlier stays in use.
   */
  public void setRGBLim(int redLim, int greenLim, int blueLim) {
      mRedLim=redLim;
      mGreenLim=greenLim;
      mBlueLim=blueLim;
  }

  public void setRGBLim(int redLim, int greenLim, int blueLim, int alphaLim) {
      mRedLim=redLim;
      mGreenLim=greenLim;
      mBlueLim=blueLim;
      mAlphaLim=alphaLim;
  }

  /**
   * Colour and step reach each character at once. The limits wait for move().
   */
  public void setRGBs(int red, int green, int blue, int redLim,int greenLim,int blueLim,
      int dRed, int dGreen, int dBlue)
  {
      for (int i=0; i < mFlowStrings.length; i++) {
          if (mFlowStrings[i] != null) {
            mFlowStrings[i].setRGB(red,green,blue);
            mFlowStrings[i].setRGBGrad(dRed,dGreen,dBlue);
          }
      }
      setRGBLim(redLim,greenLim,blueLim);
  }

  public void setRGBs(int red, int green, int blue, int alpha,
      int redLim,int greenLim,int blueLim,int alphaLim,
      int dRed, int dGreen, int dBlue, int dAlpha)
  {
      for (int i=0; i < mFlowStrings.length; i++) {
          if (mFlowStrings[i] != null) {
            mFlowStrings[i].setRGB(red,green,blue,alpha);
            mFlowStrings[i].setRGBGrad(dRed,dGreen,dBlue,dAlpha);
          }
      }
      setRGBLim(redLim,greenLim,blueLim,alphaLim);
  }

  public void setRounded(boolean f) {
      for (int i=mFlowStrings.length-1; 0<=i; i--) {
      	mFlowStrings[i].setRounded(f);
      }
  }
  public void setRoundColor(SKMColor color) {
      for (int i=mFlowStrings.length-1; 0<=i; i--) {
      	mFlowStrings[i].setRoundColor(color);
      }
  }
  public void setRoundOffset(int offset) {
      for (int i=mFlowStrings.length-1; 0<=i; i--) {
      	mFlowStrings[i].setRoundOffset(offset);
      }
  }
  public void setFont(SKMFont font) {
      for (int i=0; i < mFlowStrings.length; i++) {
          if (mFlowStrings[i] != null) {
          	mFlowStrings[i].setFont(font);
          }
      }
  }
  public void setMaxMoveCount(int dCount) {
      for (int i=0; i < mFlowStrings.length; i++) {
          if (mFlowStrings[i] != null) {
            mFlowStrings[i].setMoveMax(dCount);
          }
      }
  }

  public void move() {
      for (int i=0; i < mFlowStrings.length; i++) {
          if (mFlowStrings[i] != null) {
            if(mIsRainbow) {
            	// A rainbow starts once, at mStartCount, and no colour limit is applied in this
            	// mode.
            	if (mFlowStrings[i].cnt==mStartCount) {
            		mFlowStrings[i].rainbowOK(true);
            	}            	
            }else {
              // 開始カウントになったらグラデーションを開始する
                if (mFlowStrings[i].cnt==mStartCount) {
                    mFlowStrings[i].gradOK(true);
                }
              // 色の上限を設定する
              if (mFlowStrings[i].cnt==mStartCount+30) { // 30フレーム経過したら
                // -1 is the constructor's value, kept until a four-argument setRGBLim call.
                if(mAlphaLim == -1) {
                  mFlowStrings[i].setRGBLim(mRedLim,mGreenLim,mBlueLim);
                } else {
                  mFlowStrings[i].setRGBLim(mRedLim,mGreenLim,mBlueLim,mAlphaLim);
                }
              }
            }
            // The checks above read the count before this move.
            mFlowStrings[i].move();
          }
      }
      // With the defaults (cycle 120, count 5), the bright limits are stored at count 60 and the
      // base limits at 65. At 120 the row restarts with mStartCount 0.
      if(mIsRepeatBrighting && mFlowStrings.length != 0) {
      	// Half the cycle, for example 60 for 120.
      	int brightStartCount = SKMUtil.toInt(mRepeatBrightCycle / 2);
      	if(mFlowStrings[0].getCount() == brightStartCount) {
      		setRGBLim(mRepeatRedLim, mRepeatGreenLim, mRepeatBlueLim, mRepeatAlphaLim);
      	}else if(mFlowStrings[0].getCount() == brightStartCount + mRepeatBrightCount) {
      		setRGBLim(mRepeatBaseRed, mRepeatBaseGreen, mRepeatBaseBlue, mRepeatBaseAlpha);
      	}else if(mFlowStrings[0].getCount() == mRepeatBrightCycle) {
      		brightAgain(0);
      	}  	
      }
  }

  public void paint(SKMGraphics g) {
      for (int i=0; i < mFlowStrings.length; i++) {
          if (mFlowStrings[i] != null) {
              mFlowStrings[i].paint(g);
          }
      }
  }
}
