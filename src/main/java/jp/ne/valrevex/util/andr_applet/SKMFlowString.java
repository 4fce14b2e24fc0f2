/*
 * Animates and draws one text string: each move() advances a fractional position by a fixed
 * per-step speed, steps colour and alpha toward per-channel limits, toggles a blink phase and, if
 * enabled, walks a rainbow cycle. paint() then draws the current state. Position is kept twice, as
 * realX/realY doubles and rounded int x/y, and the position setters write both so motion resumes
 * from the new point. Drawing can be horizontal or one character per line, left-anchored or
 * centred, with an optional offset shade and an optional outlined style.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class SKMFlowString {

    /**
     * Pixel position used for drawing; recomputed by rounding realX/realY on each move step.
     */
    public int x, y; // 位置
    /**
     * Unrounded position that accumulates speed, so speeds under one pixel per step still add up
     * over several moves.
     */
    protected double realX;
    protected double realY;

    protected int R, G, B, A;							// 赤・緑・青+αのカラー情報
    /**
     * Per-step change added by gradColor; the sign sets the direction, and setRGBLim flips it to
     * point toward the limit.
     */
    protected int RR, GG, BB, AA;						// それぞれのカラー、αのグラデーション情報
    /**
     * Stop values for gradColor: once a channel passes its limit it is snapped onto it and held
     * there.
     */
    protected int Rlim, Glim, Blim, Alim;			// それぞれのカラー、αの上限（下限）

    protected int move_max;	// cntがmove_maxに達したらｘ、ｙの変化を止める（負なら無制限）

    public int cnt; // クラスを動作した回数

    protected double speed_x, speed_y;	// ｘ、ｙの変化量

    protected Font font;

    protected final String str;
    protected int len;
    protected char[] chr;

    // 各種フラグ
    protected boolean mIsCentering;
    /**
     * When set, paint draws one character per line from chr, so tateOK must have filled chr and
     * len.
     */
    protected boolean tate_FLG;
    protected boolean grad_FLG;
    protected boolean rainbow_FLG;
    protected boolean blink_FLG; // FLGがtrueの時に点滅する

    protected boolean shade_FLG;	// シェードつき
    protected Color shade_color;                        // シェード文字の色
    protected int shade_xx = 2;	// シェードのずれ量
    protected int shade_yy = 2;	// 同上

    protected boolean mIsRounded;
    protected SKMColor mRoundColor;
    protected int mRoundOffset;

    // 各種パラメータ
    protected boolean blinkChange_FLG;	// タイミングを見るときのみ使用
    /**
     * Period of the blink toggle in move steps; must be non-zero, since move takes cnt modulo it.
     */
    protected int blink_lim = 1;	// 何カウントで切り替えるか
    // rainbow_FLGの時には切り替わりに注意

    public SKMFlowString() {
        // Empty string with no font, so paint keeps whatever font the Graphics already has.
        this(null, "", false, 0, 0);
    }

    /**
     * コンストラクタ x:画面左上からのｘ座標 y:画面左上からのｙ座標
     */
    public SKMFlowString(SKMFont font, String str, boolean isCentering, int x, int y) { //x, y は窓の左上から
        this.str = str;
        if (font != null) {
            this.font = font.getFont();
        }

        mIsCentering = isCentering;
        this.x = x;
        this.y = y;
        realX = x;
        realY = y;

        move_max = -1;

        // Default is opaque black with every channel stepping +15 toward 255 and gradation on, so
        // a plain string fades from black to white over 17 moves (0, 15, ..., 255).
        B = 0;
        G = 0;
        R = 0;
        A = 255;

        AA = 15;
        BB = 15;
        GG = 15;
        RR = 15;

        Alim = 255;
        Blim = 255;
        Glim = 255;
        Rlim = 255;

        grad_FLG = true;

        // Outline defaults to white at offset 1, used only after setRounded(true).
        mRoundOffset = 1;
        mRoundColor = SKMColor.WHITE;
    }

    // 与えたスピードでスタートさせる。
    public SKMFlowString(SKMFont font, String str, boolean isCentering, int x, int y, double speedX, double speedY, int moveMax) {
        this(font, str, isCentering, x, y);
        this.speed_x = speedX;
        this.speed_y = speedY;

        // Unlike setMoveMax, moveMax is stored as an absolute count here; it equals a relative one
        // only because cnt is still 0.
        this.move_max = moveMax;
    }

    public String getString() {
        return this.str;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getCount() {
        return this.cnt;
    }

    public int getRed() {
        return this.R;
    }

    public int getGreen() {
        return this.G;
    }

    public int getBlue() {
        return this.B;
    }

    public int getAlpha() {
        return this.A;
    }

    @Deprecated
    public void setXYCenter(int xx, int yy) {
        setCenterXY(xx, yy);
    }

    public void setCenterXY(int x, int y) {
        // Writes both the int and the real coordinates so the next move continues from here
        // instead of jumping back, and switches to centred drawing.
        this.x = x;
        this.y = y;
        this.realX = x;
        this.realY = y;
        mIsCentering = true;
    }

    public void setCenterX(int x) {
        this.x = x;
        this.realX = x;
        mIsCentering = true;
    }

    public void setCenterY(int y) {
        this.y = y;
        this.realY = y;
        mIsCentering = true;
    }

    public int getXLength(SKMGraphics g) {
        return getXLength(g.getGraphics());
    }

    public int getCenterX(SKMGraphics g) {
        return getCenterX(g.getGraphics());
    }

    public int getXLength(Graphics g) {
        // Measures with the string's own font if set, else with the Graphics' current font.
        FontMetrics fm = (font != null) ? g.getFontMetrics(font) : g.getFontMetrics();
        return fm.stringWidth(str);
    }

    public int getCenterX(Graphics g) {
        // Adds half the width by right shift; e.g. x 100 and width 81 give 140.
        return x + (getXLength(g) >> 1);
    }

    public int getMoveMax() {
        return move_max;
    }

    public void tateOK(boolean flg) { // 縦に１文字づつ表示する
        tate_FLG = flg;
        // Copies str into chr and len, which the vertical branch of paint reads; str is final, so
        // the copy stays current.
        len = str.length();
        chr = new char[len];
        str.getChars(0, len, chr, 0);
    }

    // グラデーションを使う
    public void gradOK(boolean grad_FLG) {
        this.grad_FLG = grad_FLG;
    }

    public void rainbowOK(boolean rainbow_FLG) {
        this.rainbow_FLG = rainbow_FLG;
        // Starts from R 255 and B 64, the colour the first check in rainbow() reacts to.
        if (rainbow_FLG == true) {
            R = 255;
            B = 64;
        }
    }

    public void blinkOK(boolean flg, int blink_lim) {
        // Always enables blinking; the phase flips on any move where cnt is a multiple of
        // blink_lim, so starting at !flg makes a move at cnt 0 leave it at flg. E.g. with
        // blink_lim 3 it flips at counts 0, 3, 6.
        blink_FLG = true;
        this.blink_lim = blink_lim;
        blinkChange_FLG = !flg;
    }

    public void blinkOK(boolean flg) {
        // Turns blinking on or off without touching the period or phase.
        blink_FLG = flg;
    }

    public void shadeOK(boolean b) {
        shade_FLG = b;
    }

    public void setShadeLocation(int x, int y) {
        shade_xx = x;
        shade_yy = y;
    }

    public void setShadeColor(SKMColor color) {
        shade_color = color.getColor();
    }

    public void setRounded(boolean f) {
        mIsRounded = f;
    }

    public void setRoundColor(SKMColor color) {
        mRoundColor = color;
    }

    public void setRoundOffset(int offset) {
        mRoundOffset = offset;
    }

    public void setXY(int x, int y) {
        this.x = x;
        this.y = y;
        this.realX = x;
        this.realY = y;
        mIsCentering = false;
    }

    public void setX(int x) {
        this.x = x;
        this.realX = x;
        mIsCentering = false;
    }

    public void setY(int y) {
        this.y = y;
        this.realY = y;
        mIsCentering = false;
    }

    // 動作回数を制限しない
    @Deprecated
    public void setSpeed(double spd_x, double spd_y) {
        move_max = -1;
        speed_x = spd_x;
        speed_y = spd_y;
    }

    @Deprecated
    public void setSpeed(double spd_x, double spd_y, int move_max) {
        setSpeed(spd_x, spd_y);
        setMoveMax(move_max);
    }

    public void setSpeedXY(double speedX, double speedY) {
        // Clears the move limit so an earlier limit cannot stop the new motion; the three-argument
        // form sets a limit again afterwards.
        move_max = -1;
        speed_x = speedX;
        speed_y = speedY;
    }

    // スピードをセットする
    public void setSpeedXY(double spd_x, double spd_y, int move_max) {
        setSpeedXY(spd_x, spd_y);
        setMoveMax(move_max);
    }

    // ｘ方向のスピードをセットする（動作回数の制限は解除）
    public void setSpeedX(double speedX) {
        move_max = -1;
        speed_x = speedX;
    }

    // ｙ方向のスピードをセットする（動作回数の制限は解除）
    public void setSpeedY(double speedY) {
        move_max = -1;
        speed_y = speedY;
    }

    // 引数で指定したスピード、方向でスタート
    public void setSpeedByRadian(double speed, double rad) {
        move_max = -1;
        // With speed 2 and rad π/2, speed_x is about 0 and speed_y is 2, so the string moves down
        // the screen.
        speed_x = speed * Math.cos(rad);
        speed_y = speed * Math.sin(rad);
    }

    @Deprecated
    public void getSpeed(double spd, double rad) {
        // Sets the speed like setSpeedByRadian but leaves move_max as it is.
        speed_x = spd * Math.cos(rad);
        speed_y = spd * Math.sin(rad);
    }

    // 速度ｘを取得（合成スピードではない！！）
    public double getSpeedX() {
        return speed_x;
    }

    // 速度ｙを取得（合成スピードではない！！）
    public double getSpeedY() {
        return speed_y;
    }

    public void setColor(SKMColor skmColor) {
        Color color = skmColor.getColor();
        setRGB(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
    }

    // 文字の色をR,G,Bで設定
    public void setRGB(int R, int G, int B) {
        // A channel outside 0..255 is ignored on its own and keeps its old value; e.g. setRGB(300,
        // 10, 10) changes only G and B.
        if (0 <= R && R <= 255) {
            this.R = R;
        }
        if (0 <= G && G <= 255) {
            this.G = G;
        }
        if (0 <= B && B <= 255) {
            this.B = B;
        }
    }

    // 色情報+αをセット
    public void setRGB(int R, int G, int B, int A) {
        setRGB(R, G, B);
        if (0 <= A && A <= 255) {
            this.A = A;
        }
    }

    // 色がだんだん変化するようにする
    public void setRGBGrad(int RR, int GG, int BB) {
        this.RR = RR;
        this.GG = GG;
        this.BB = BB;
    }

    public void setRGBGrad(int RR, int GG, int BB, int AA) {
        setRGBGrad(RR, GG, BB);
        this.AA = AA;
    }

    // 色の変化の上限(下限)を設定
    public void setColorLim(SKMColor skmColor) {
        Color color = skmColor.getColor();
        setRGBLim(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
    }

    // 上限(下限)をまとめてセット
    public void setRGBLim(final int Rlim, final int Glim, final int Blim) {
        if (0 <= Rlim && Rlim <= 255) {
            this.Rlim = Rlim;
            // Flips the step toward the new limit: R 0, RR -15 and Rlim 200 give -15*200 < 0, so
            // RR becomes 15. A zero step, or a limit equal to the current value, keeps the sign.
            if (RR * (Rlim - R) < 0) {
                RR = -RR;
            }
        }
        if (0 <= Glim && Glim <= 255) {
            this.Glim = Glim;
            if (GG * (Glim - G) < 0) {
                GG = -GG;
            }
        }
        if (0 <= Blim && Blim <= 255) {
            this.Blim = Blim;
            if (BB * (Blim - B) < 0) {
                BB = -BB;
            }
        }

        // Runs even when every limit was out of range and ignored.
        gradOK(true); // グラデーションをONにする
    }

    public void setRGBLim(int Rlim, int Glim, int Blim, int Alim) {
        setRGBLim(Rlim, Glim, Blim);
        if (0 <= Alim && Alim <= 255) {
            this.Alim = Alim;
            if (AA * (Alim - A) < 0) {
                AA = -AA;
            }
        }
    }

    // グラデーション変化をまとめてセット
    public void setRGBs(int R, int G, int B, int Rlim, int Glim, int Blim, int RR, int GG, int BB) {
        // Colour and steps are set before limits so that setRGBLim can correct the step signs
        // against the new colour.
        setRGB(R, G, B);
        setRGBGrad(RR, GG, BB);
        setRGBLim(Rlim, Glim, Blim);
    }

    // グラデーション変化をまとめてセット
    public void setRGBs(final int R, final int G, final int B, final int A, final int Rlim, final int Glim, final int Blim, final int Alim, final int RR, final int GG, final int BB, final int AA) {
        setRGB(R, G, B, A);
        setRGBGrad(RR, GG, BB, AA);
        setRGBLim(Rlim, Glim, Blim, Alim);
    }

    /*
     * フォントをセットする。
     * @param font セッティングするフォント
     */
    public void setFont(SKMFont font) {
        this.font = font.getFont();
    }

    /**
     * モーション回数のみを変更する
     * @param a 現在から(SKMFLowString.cnt + a)までmotionする
     */
    public void setMoveMax(final int a) {
        // Relative to the current count; e.g. at cnt 5, a = 10 gives move_max 15, allowing moves
        // at counts 5 to 14. A result below zero means no limit.
        move_max = cnt + a;
    }

    /**
     * 文字カラーを返す。
     * @return 文字色
     */
    public SKMColor getColor() {
        // Builds a new object from the current channel values on each call.
        return new SKMColor(new Color(R, G, B, A));
    }

    public void move() {
        // Position stops once cnt reaches move_max, but blinking, colour change and the count
        // carry on.
        if (move_max < 0 || cnt < move_max) {
            realX = realX + speed_x;
            realY = realY + speed_y;
            x = (int) _round(realX);
            y = (int) _round(realY);
        }

        if (blink_FLG == true) {
            if (cnt % blink_lim == 0) {
                blinkChange_FLG = !blinkChange_FLG;
            }
        }
        if (rainbow_FLG == true) {
            // rainbow runs before gradColor, so its new limits and step signs apply on this same
            // step.
            rainbow();
        }
        gradColor();
        cnt++;
    }

    protected double _round(double d) { //小数第一位を四捨五入
        // Rounds halves upward: 2.5 gives 3, -1.5 gives -1, and -1.6 gives -2, where a plain cast
        // would truncate toward zero.
        return (long) _floor((d + 0.5));
    }

    protected double _floor(double d) { // 負数は切り捨て（-1にする）
        if (d >= 0f) {
            return (int) d;
        }
        // Whole values stay as they are, since d*10 % 10 is 0; other negatives go one below the
        // truncated value, e.g. -1.1 gives -2.
        return ((d * 10 % 10 == 0) ? (int) d : (int) (d - 1)); //小数点以下が0の場合は -1 しない)
    }

    // 色付き文字列のための色変化
    public void gradColor() {
        if (grad_FLG == false) {
            return;
        }
        int red = R + RR;
        if (red < 0) {
            red = 0;
        } else if (255 < red) {
            red = 255;
        }
        this.R = red;
        // Snaps onto the limit once the step carries the channel past it: R 190, RR 15 and Rlim
        // 200 give 205, and 15*(200-205) < 0 sets R to 200. Later steps overshoot and snap back,
        // so the channel stays put; a step pointing away from the limit snaps on the first step.
        if (RR * (Rlim - R) < 0) {
            R = Rlim;
        }
        int green = G + GG;
        if (green < 0) {
            green = 0;
        } else if (255 < green) {
            green = 255;
        }
        this.G = green;
        if (GG * (Glim - G) < 0) {
            G = Glim;
        }
        int blue = B + BB;
        if (blue < 0) {
            blue = 0;
        } else if (255 < blue) {
            blue = 255;
        }
        this.B = blue;
        if (BB * (Blim - B) < 0) {
            B = Blim;
        }
        int alpha = A + AA;
        if (alpha < 0) {
            alpha = 0;
        } else if (255 < alpha) {
            alpha = 255;
        }
        this.A = alpha;
        if (AA * (Alim - A) < 0) {
            A = Alim;
        }
    }

    public void rainbow() {
        // Each check fires when the colour reaches the previous stage's target and retargets the
        // limits, cycling through yellow, green, light blue, purple, pink and back; exact equality
        // works because gradColor snaps channels onto their limits.
        if (R == 255 && B == 64) {
            setRGBLim(255, 255, 0); // → 黄色
        }
        if (R == 255 && G == 255) {
            setRGBLim(64, 255, 0); // → 緑
        }

        if (R == 64 && G == 255) {
            setRGBLim(0, 255, 128); // → 水色へ
        }

        if (G == 255 && B == 128) {
            setRGBLim(0, 64, 255); // → 紫色へ
        }

        if (G == 64 && B == 255) {
            setRGBLim(255, 0, 255); // → ピンクへ
        }

        if (R == 255 && B == 255) {
            setRGBLim(255, 0, 64); // → 最初の色へ
        }
    }

    public void paint(SKMGraphics skmg) {
        Graphics g = skmg.getGraphics();
        // While blinking, the hidden phase draws nothing.
        if (blink_FLG == true) {
            if (blinkChange_FLG == false) {
                return;
            }
        }

        // 文字列フォントセット
        if (font != null) {
            g.setFont(font);
        }
        // With a shade, the text colour is set only after the shade is drawn, because the shade
        // uses the Graphics colour first.
        Color c = new Color(R, G, B, A);
        if (shade_FLG == false) {
            g.setColor(c);
        }

        /* 文字列出力 */
        if (tate_FLG == true) { // １文字づつ縦にかく
            // Spacing is the full height of the font just set, so characters stack one per line
            // downward from y.
            int height = g.getFontMetrics().getHeight();
            for (int i = 0; i < len; i++) {
                if (shade_FLG == true) {
                    if (shade_color != null) {
                        g.setColor(shade_color);
                    } else {
                        g.setColor(c.darker().darker());
                    }
                    if (mIsCentering == true) {
                        skmg.drawCenteringString(chr[i] + "", x + shade_xx, y + height * i + shade_yy);
                    } else {
                        g.drawChars(chr, i, 1, x + shade_xx, y + height * i + shade_yy);
                    }
                    g.setColor(c);
                }

                if (mIsCentering == true) {
                    if (mIsRounded == true) {
                        SKMColor roundColor = mRoundColor;
                        // Translucent text makes the outline take the same alpha, so both fade
                        // together; opaque text keeps mRoundColor's own alpha.
                        if (A != 255) {
                            // フォントカラーとAが同じ値でもOK
                            roundColor = new SKMColor(roundColor.getRed(), roundColor.getGreen(), roundColor.getBlue(), A);
                        }
                        skmg.drawCenteringRoundedString(chr[i] + "", x, y + height * i, new SKMColor(R, G, B, A), roundColor, mRoundOffset);
                    } else {
                        skmg.drawCenteringString(chr[i] + "", x, y + height * i);
                    }
                } else {
                    if (mIsRounded == true) {
                        SKMColor roundColor = mRoundColor;
                        if (A != 255) {
                            // フォントカラーとAが同じ値でもOK
                            roundColor = new SKMColor(roundColor.getRed(), roundColor.getGreen(), roundColor.getBlue(), A);
                        }
                        skmg.drawRoundedString(chr[i] + "", x, y + height * i, new SKMColor(R, G, B, A), roundColor, mRoundOffset);
                    } else {
                        g.drawChars(chr, i, 1, x, y + height * i);
                    }
                }
            }
        } else {
            //------------------------横書き１文字列出力-------------------

            if (shade_FLG == true) {
                if (shade_color != null) {
                    g.setColor(shade_color);
                } else {
                    g.setColor(c.darker().darker());
                }
                if (mIsCentering == true) {
                    skmg.drawCenteringString(str, x + shade_xx, y + shade_yy);
                } else {
                    g.drawString(str, x + shade_xx, y + shade_yy);
                }
                g.setColor(c);
            }
            if (mIsCentering == true) {
                if (mIsRounded == true) {
                    SKMColor roundColor = mRoundColor;
                    if (A != 255) {
                        // フォントカラーとAが同じ値でもOK
                        roundColor = new SKMColor(roundColor.getRed(), roundColor.getGreen(), roundColor.getBlue(), A);
                    }
                    skmg.drawCenteringRoundedString(str, x, y, new SKMColor(R, G, B, A), roundColor, mRoundOffset);
                } else {
                    skmg.drawCenteringString(str, x, y);
                }
            } else {
                if (mIsRounded == true) {
                    SKMColor roundColor = mRoundColor;
                    if (A != 255) {
                        // フォントカラーとAが同じ値でもOK
                        roundColor = new SKMColor(roundColor.getRed(), roundColor.getGreen(), roundColor.getBlue(), A);
                    }
                    skmg.drawRoundedString(str, x, y, new SKMColor(R, G, B, A), roundColor, mRoundOffset);
                } else {
                    // Passes x and y straight to drawString, so y is the text baseline.
                    g.drawString(str, x, y);
                }
            }
        }
    }
}
