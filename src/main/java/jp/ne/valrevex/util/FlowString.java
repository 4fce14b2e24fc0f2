/*
 * Draws a string through Graphics and animates it frame by frame: it can move, change its RGBA
 * color toward limits, cycle through rainbow colors, blink, cast a shadow and stack its characters
 * vertically. move() is the per-frame update: it advances the fractional position until cnt
 * reaches move_max, toggles blinking, runs rainbow() and gradColor(), then increments cnt. paint()
 * draws from the resulting x, y and color. setRGBLim flips each step's sign so that every channel
 * heads toward its limit. tateOK must run before vertical painting because it fills chr and len.
 */
package jp.ne.valrevex.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * 画面に文字を表示します。登場、移動、消滅などの機能も追加されています。<BR>
 */
public class FlowString {
//----- 基本パラメータ部 -----//

	public int x, y;
	/**
	 * Fractional position accumulated by move(); x and y are its rounded copies used for drawing.
	 */
	protected double realX, realY;
	/**
	 * R, G, B, A are the current channels in 0..255; RR..AA are the steps added per gradColor
	 * call; Rlim..Alim are where each channel stops.
	 */
	protected int R, G, B, A, RR, GG, BB, AA, Rlim, Glim, Blim, Alim;
	/**
	 * A negative value means unlimited movement; otherwise it is the cnt value at which movement
	 * stops.
	 */
	protected int move_max;
	public int cnt;
	protected double speed_x, speed_y;
	protected Font font;
	protected final String str;
	protected int len;
	protected char[] chr;
	protected int shade_xx = 2;// 影の位置
	protected int shade_yy = 2;

//----- フラグ部 -----//
	protected boolean tate_FLG;
	protected boolean grad_FLG;
	protected boolean rainbow_FLG;
	protected boolean blink_FLG;
	protected boolean shade_FLG;
	protected Color shade_color;

//----- オプション部 -----//
	protected boolean blinkChange_FLG;
	/**
	 * Frames between blink toggles; move() uses it as a modulus, so it must be positive while
	 * blinking.
	 */
	protected int blink_lim = 1;

	public FlowString() {
		this(null, "", null, 0, 0);
	}

	/**
	 * With g the string is centered on (x, y); without g, (x, y) is the left baseline point. By
	 * default the color starts at opaque black and rises 15 per channel per move toward 255, so R
	 * reaches 255 after 17 calls.
	 */
	public FlowString(Font font_, String str, Graphics g, int x, int y) {
		this.str = str;
		this.font = font_;
		

		if (g != null) {
			setXYCenter(g, x, y);
		} else {
			this.x = x;
			this.y = y;
			realX = x;
			realY = y;
		}


		move_max = -1;
//----- 色初期化 -----//
		B = G = R = 0;
		A = 255;
		AA = BB = GG = RR = 15;// 正の値にしておく
		Alim = Blim = Glim = Rlim = 255;
		grad_FLG = true;// 変化させる
		this.font = font_;
	}

	public FlowString(Font font_, String str, Graphics g, int x, int y, double speed_x, double speed_y,
			int move_max) {
		this(font_, str, g, x, y);
		this.speed_x = speed_x;
		this.speed_y = speed_y;
		this.move_max = move_max;
	}

	/**
	 *
	 * 中央揃えにします。
	 */
	public void setXYCenter(Graphics g, int xx, int yy) {
		java.awt.FontMetrics fm;
		if (font != null) {
			fm = g.getFontMetrics(font);
		} else {
			fm = g.getFontMetrics();
		}
		// Example: width 100, ascent 12, descent 4, with (200, 50) as the center gives x=150 and
		// y=54.
		x = xx - fm.stringWidth(str) / 2;
		y = yy + (fm.getAscent() - fm.getDescent()) / 2;
		realX = (double) x;
		realY = (double) y;
	}

	public int getXLength(Graphics g) {
		java.awt.FontMetrics fm;
		if (font != null) {
			fm = g.getFontMetrics(font);
		} else {
			fm = g.getFontMetrics();
		}
		return fm.stringWidth(str);
	}

	public int getCenterX(Graphics g) {
		return x + (getXLength(g) >> 1);
	}

	/**
	 * 縦表示を有効にします。
	 */
	public void tateOK(boolean flg) {
		tate_FLG = flg;
		// Copies the string into chr so that paint can draw one character per row.
		len = str.length();
		chr = new char[len];
		str.getChars(0, len, chr, 0);
	}

	/**
	 * 色の変化を有効にします。
	 */
	public void gradOK(boolean grad_FLG) {
		this.grad_FLG = grad_FLG;
	}

	/**
	 * 虹色に変化します。
	 */
	public void rainbowOK(boolean rainbow_FLG) {
		this.rainbow_FLG = rainbow_FLG;
		if (rainbow_FLG) {
			// R=255 and B=64 matches rainbow()'s first check, which starts the cycle.
			R = 255;
			B = 64;
		}
	}

	/**
	 * This overload always turns blinking on; flg is stored inverted. The move() at cnt 0 toggles
	 * it, so flg true shows the string after that first move.
	 */
	public void blinkOK(boolean flg, int blink_lim) {
		blink_FLG = true;
		this.blink_lim = blink_lim;
		blinkChange_FLG = !flg;
	}

	public void blinkOK(boolean flg) {
		// Only switches blinking; blink_lim and the current visibility state are kept.
		blink_FLG = flg;
	}

	public void shadeOK(boolean b) {
		this.shade_FLG = b;
	}

	public void setShadeLocation(int x, int y) {
		this.shade_xx = x;
		this.shade_yy = y;
	}

	public void setShadeColor(Color c) {
		this.shade_color = c;
	}

	public void setXY(int x, int y) {
		this.x = x;
		this.y = y;
		this.realX = x;
		this.realY = y;
	}

	/**
	 * 移動速度を設定します。
	 */
	public void setSpeed(double spd_x, double spd_y) {
		move_max = -1;
		this.speed_x = spd_x;
		this.speed_y = spd_y;
	}

	/**
	 * Sets the velocity from a speed and an angle in radians without touching move_max; spd 2 with
	 * rad 0 gives (2, 0).
	 */
	public void getSpeed(double spd, double rad) {
		speed_x = spd * Math.cos(rad);
		speed_y = spd * Math.sin(rad);
	}

	public void setSpeed(double spd_x, double spd_y, int move_max) {
		setSpeed(spd_x, spd_y);
		setMoveMax(move_max);
	}

	public void setColor(Color color) {
		// An opaque color leaves A unchanged instead of resetting it to 255.
		if (color.getAlpha() == 255) {
			setRGB(color.getRed(), color.getGreen(), color.getBlue());
		} else {
			setRGB(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
		}
	}

	/**
	 * 基準色を設定します。
	 */
	public void setRGB(int R, int G, int B) {
		// Out-of-range values are ignored and the old channel value is kept.
		if (0 <= R && R <= 255) this.R = R;
		if (0 <= G && G <= 255) this.G = G;
		if (0 <= B && B <= 255) this.B = B;
	}

	public void setRGB(int R, int G, int B, int A) {
		setRGB(R, G, B);
		if (0 <= A && A <= 255) this.A = A;
	}

	/**
	 * 基準色からの色の変化率を設定します。
	 */
	public void setRGBGrad(int RR, int GG, int BB) {
		this.RR = RR;
		this.GG = GG;
		this.BB = BB;
	}

	public void setRGBGrad(int RR, int GG, int BB, int AA) {
		setRGBGrad(RR, GG, BB);
		this.AA = AA;
	}

	public void setColorLim(Color color) {
		if (color.getAlpha() == 255) {
			setRGBLim(color.getRed(), color.getGreen(), color.getBlue());
		} else {
			setRGBLim(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
		}
	}

	/**
	 * 変化の限界値を設定します。
	 */
	public void setRGBLim(int Rlim, int Glim, int Blim) {
		if (0 <= Rlim && Rlim <= 255) {
			this.Rlim = Rlim;
			// A negative product means the step points away from the limit, so its sign flips.
			// Example: R=200, Rlim=50, RR=15 gives 15*(-150)<0, so RR becomes -15 and red falls.
			if (((RR * (Rlim - R)) < 0)) RR = -RR;
		}
		if (0 <= Glim && Glim <= 255) {
			this.Glim = Glim;
			if (((GG * (Glim - G)) < 0)) GG = -GG;
		}
		if (0 <= Blim && Blim <= 255) {
			this.Blim = Blim;
			if (((BB * (Blim - B)) < 0)) BB = -BB;
		}
		gradOK(true);
	}

	public void setRGBLim(int Rlim, int Glim, int Blim, int Alim) {
		setRGBLim(Rlim, Glim, Blim);
		if (0 <= Alim && Alim <= 255) {
			this.Alim = Alim;
			if (((AA * (Alim - A)) < 0)) AA = -AA;
		}
	}

	/**
	 * ●いっぺんにRGBを設定します。<BR>
	 * 1.基準色<BR>
	 * 2.基準色からの色の変化率<BR>
	 * 3.変化の限界値<BR>
	 * を代入します。
	 * <P>
	 */
	public void setRGBs(int R, int G, int B, int Rlim, int Glim, int Blim, int RR, int GG, int BB) {
		// Base and steps are set first so that setRGBLim orients the steps against the new base.
		setRGB(R, G, B);
		setRGBGrad(RR, GG, BB);
		setRGBLim(Rlim, Glim, Blim);
	}

	public void setRGBs(int R, int G, int B, int A, int Rlim, int Glim, int Blim, int Alim, int RR, int GG, int BB,
			int AA) {
		setRGB(R, G, B, A);
		setRGBGrad(RR, GG, BB, AA);
		setRGBLim(Rlim, Glim, Blim, Alim);
	}

	public void setFont(Font f) {
		font = f;
	}

	/**
	 * 移動の上限を設定します。
	 */
	public void setMoveMax(int a) {
		// Counts from the current frame: with cnt 10 and a 30, movement stops once cnt reaches 40.
		move_max = cnt + a;// 現在のフレームから数える
	}

	public Color getColor() {
		return new Color(R, G, B, A);
	}

	/**
	 * 移動を行い、色も変化させます。 発射後はこのメソッドを呼べば更新終了。
	 */
	public void move() {
		if (move_max < 0 || cnt < move_max) {// 制限値を超えない
			realX += speed_x;
			realY += speed_y;
			x = (int) _round(realX);
			y = (int) _round(realY);
		}
		if (blink_FLG) {
			// With blink_lim 5, visibility toggles at cnt 0, 5, 10…, giving five frames shown and
			// five hidden.
			if (cnt % blink_lim == 0) {
				blinkChange_FLG = !blinkChange_FLG;
			}
		}
		if (rainbow_FLG) rainbow();
		gradColor();
		cnt++;
	}

	protected double _round(double d) {
		// Rounds half up: 2.5 gives 3, while -2.5 becomes floor(-2.0), which is -2.
		return ((long) _floor(d + 0.5));
	}

	protected double _floor(double d) {
		if (d >= 0.0) {
			return ((int) d);
		} else {
			// For negatives, d*10%10==0 detects whole values, which truncate as they are; any
			// other value truncates d-1, so -2.3 gives -3.
			return (d * 10 % 10 == 0 ? (int) d : ((int) (d - 1)));
		}
	}

	/**
	 * 色を変化させます。変化はこのメソッドを呼び出したときに行います。
	 */
	public void gradColor() {
		if (!grad_FLG) return;

		int caln;
		// Each channel is clamped to 0..255 and then snapped to its limit if it stepped past it.
		// Example: R=245, RR=15, Rlim=250 gives 260, clamped to 255, and 15*(250-255)<0 sets
		// R=250.
		caln = R + RR;
		if (caln < 0) {
			caln = 0;
		} else if (255 < caln) {
			caln = 255;
		}
		R = caln;
		if (((RR * (Rlim - R)) < 0)) R = Rlim;// 限界値を超えたら限界値にする

		caln = G + GG;
		if (caln < 0) {
			caln = 0;
		} else if (255 < caln) {
			caln = 255;
		}
		G = caln;
		if (((GG * (Glim - G)) < 0)) G = Glim;

		caln = B + BB;
		if (caln < 0) {
			caln = 0;
		} else if (255 < caln) {
			caln = 255;
		}
		B = caln;
		if (((BB * (Blim - B)) < 0)) B = Blim;

		caln = A + AA;
		if (caln < 0) {
			caln = 0;
		} else if (255 < caln) {
			caln = 255;
		}
		A = caln;
		if (((AA * (Alim - A)) < 0)) A = Alim;
	}

	/**
	 * 虹色に変化させます。
	 */
	public void rainbow() {
		// Each check matches a state where the channels have reached the previous limits and sets
		// the next limits, stepping through six stages that return to the first. The checks are
		// independent, so a later match in the same call overrides an earlier one.
		if (R == 255 && B == 64) setRGBLim(255, 255, 0);
		if (R == 255 && G == 255) setRGBLim(64, 255, 0);
		if (R == 64 && G == 255) setRGBLim(0, 255, 128);
		if (G == 255 && B == 128) setRGBLim(0, 64, 255);
		if (G == 64 && B == 255) setRGBLim(255, 0, 255);
		if (R == 255 && B == 255) setRGBLim(255, 0, 64);
	}


	public void paint(Graphics g) {
		// While blinking in the off phase nothing is drawn.
		if (blink_FLG && !blinkChange_FLG) return;
		if (font != null) {
			g.setFont(font);
		}
		Color c = new Color(R, G, B, A);
		// When shaded, the text color is set after the shadow is drawn instead.
		if (!shade_FLG) {
			g.setColor(c);
		}
		if (tate_FLG) {
			// Each character sits one line height below the previous one, with the first baseline
			// at y.
			int font_height = g.getFontMetrics().getHeight();
			for (int i = 0; i < len; i++) {
				if (shade_FLG) {
					if (shade_color != null) {
						g.setColor(shade_color);
					} else {
						// Without a shade color, the shadow is the text color darkened twice.
						g.setColor(c.darker().darker());
					}
					g.drawChars(chr, i, 1, x + shade_xx, y + font_height * i + shade_yy);
					g.setColor(c);
				}
				g.drawChars(chr, i, 1, x, y + font_height * i);
			}
		} else {
			if (shade_FLG) {
				if (shade_color != null) {
					g.setColor(shade_color);
				} else {
					g.setColor(c.darker().darker());
				}
				g.drawString(str, x + shade_xx, y + shade_yy);
				g.setColor(c);
			}
			g.drawString(str, x, y);
		}
	}
}
