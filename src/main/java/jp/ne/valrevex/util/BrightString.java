package jp.ne.valrevex.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Create flashing characters<br>
 *
 */
public final class BrightString {
	//start bright direction
	public static final int LEFT = 0;			//start from left
	public static final int RIGHT = 1;			//start from right
	public static final int IN = 2;				//start from center
	public static final int OUT = 3;			//start from both sides
	
	private FlowString[] fs;
	private int start_cnt;

	private int bright_start;							//start zone
	private int Rlim, Glim, Blim;
	
	private boolean isRainbow_;
	/**
	 * Constructor<br>
	 * @param font target strings font
	 * @param str target strings
	 * @param g display fontmetrics
	 * @param x horizontal position of center in display
	 * @param y vertical position in display
	 * @param start_cnt count when flashing start
	 * @param start start bright direction
	 */
	public BrightString(Font font, String str, Graphics g, int x, int y, int start_cnt, int start){
		// One FlowString per char, so each character can start flashing at its own count; an empty
		// string yields an empty array.
		fs = new FlowString[str.length()];
		this.start_cnt = start_cnt;
		bright_start = start;
		
		FontMetrics fm = g.getFontMetrics(font);
		// Shift x left by half the total width so the string is centred on the given x.
		x-= (fm.stringWidth(str)>>1);
		for(int i=0;i<fs.length;i++){
			fs[i] = new FlowString(font, str.substring(i,i+1), null, x, y);
			fs[i].gradOK(false);
			switch(start){
			case LEFT:
				// Negative start counts delay each character; e.g. LEFT with 5 chars gives
				// 0,-2,-4,-6,-8, so the leftmost flashes first.
				fs[i].cnt = (-i)<<1;
				break;
			case RIGHT:
				// RIGHT mirrors LEFT: 5 chars give -8,-6,-4,-2,0.
				fs[i].cnt = (-(fs.length-i-1))<<1;
				break;
			case IN:
				// IN delays by distance from the middle index; 5 chars give -4,-2,0,-2,-4.
				fs[i].cnt = (-Math.abs((fs.length>>1)-i))<<1;
				break;
			case OUT:
				// OUT delays by nearness to the middle; 5 chars give 0,-2,-4,-2,0, so both ends
				// start first.
				fs[i].cnt = (-((fs.length>>1)-Math.abs((fs.length>>1)-i)))<<1;
				break;
			}
			// Advance by this character's own width so proportional fonts keep their spacing.
			x+= fm.stringWidth(str.substring(i,i+1));
		}
	}// end of constructor
	
	public void gradOK(boolean grad_FLG){
		for(int i=0;i<fs.length;i++){
			if(fs[i] != null){
				fs[i].gradOK(grad_FLG);
			}
		}
	}
	
	public void rainbowOK(boolean isRainbow) {
		isRainbow_ = isRainbow;
	}
	
	public void shadeOK(boolean b){
		for(int i = 0;i< fs.length;i++){
			if(fs[i] != null){
				fs[i].shadeOK(b);
			}
		}
	}
	
	public FlowString[] getFlowStrings(){
		return fs;
	}
	
	/**
	 * Make the flashing string display again.<br>
	 * @param start_cnt  count when flashing start
	 */
	public void brightAgain(int start_cnt){
		for(int i=0;i< fs.length;i++){
			if(fs[i] != null){
				// Same delay pattern as the constructor, using the direction fixed at
				// construction.
				switch(bright_start){
				case LEFT:
					fs[i].cnt = -i<<1;
					break;
				case RIGHT:
					fs[i].cnt = -(fs.length-i-1)<<1;
					break;
				case IN:
					fs[i].cnt = -Math.abs((fs.length>>1)-i)<<1;
					break;
				case OUT:
					fs[i].cnt = -((fs.length>>1)-Math.abs((fs.length>>1)-i))<<1;
					break;
				}
				// Restores a full limit and turns gradient off so each character waits for
				// start_cnt again before fading.
				fs[i].setRGBLim(255, 255, 255);
				fs[i].gradOK(false);
			}
		}
		this.start_cnt = start_cnt;
	}
	
	public void setShadeLocation(int x, int y) {
		for(int i=0;i< fs.length;i++){
			if(fs[i] != null){
				fs[i].setShadeLocation(x,y);
			}
		}
	}
	
	public void setShadeColor(Color c) {
		for(int i=0;i< fs.length;i++){
			if(fs[i] != null){
				fs[i].setShadeColor(c);
			}
		}
	}
	
	public void setXY(int x,int y){
		//adjust by top character
		if(fs.length == 0 || fs[0] == null){
			return;
		}
		// Offsets are taken from the first character only; the others are shifted by the same
		// delta, keeping their spacing.
		int xx = x - fs[0].x;
		int yy = y - fs[0].y;
		fs[0].setXY(x,y);
		for(int i=1;i< fs.length;i++){
			if(fs[i] != null){
				fs[i].x += xx;
				fs[i].y += yy;
			}
		}
	}
	
	public void setSpeed(int spd_x, int spd_y){
		for(int i=0;i< fs.length;i++){
			if(fs[i] != null){
				fs[i].setSpeed(spd_x, spd_y);
			}
		}
	}
	
	public void getSpeed(int spd, double rad){
		for(int i=0;i< fs.length;i++){
			if(fs[i] != null){
				fs[i].getSpeed(spd, rad);
			}
		}
	}
	
	public void setSpeed(int spd_x, int spd_y, int move_max){
		for(int i=0;i< fs.length;i++){
			if(fs[i] != null){
				fs[i].setSpeed(spd_x, spd_y, move_max);
			}
		}
	}
	/**
	 * Set current colors definition.<br>
	 */
	public void setRGB(int R, int G, int B){
		for(int i=0;i< fs.length;i++){
			if(fs[i] != null){
				fs[i].setRGB(R, G, B);
			}
		}
	}
	/**
	 * Set variation of colors.<br>
	 */
	public void setRGBGrad(int RR, int GG, int BB){
		for(int i=0;i< fs.length;i++){
			if(fs[i] != null){
				fs[i].setRGBGrad(RR, GG, BB);
			}
		}
	}
	/**
	 * Set upper limit of colors definition.<br>
	 */
	public void setRGBLim(int Rlim, int Glim, int Blim){
		// Stored rather than passed on; move() applies these limits to each character 30 counts
		// after it starts.
		this.Rlim = Rlim;
		this.Glim = Glim;
		this.Blim = Blim;
	}
	
	/**
	 * Set values of all color setting.<br>
	 */
	public void setRGBs(int R, int G, int B, int Rlim, int Glim, int Blim, 
			int RR, int GG, int BB){
		for(int i=0;i< fs.length;i++){
			if(fs[i] != null){
				fs[i].setRGB(R, G, B);
				fs[i].setRGBGrad(RR, GG, BB);
			}
		}
		setRGBLim(Rlim, Glim, Blim);
	}
	
	/**
	 * Set fonts.<br>
	 */
	public void setFont(Font font){
		for(int i=0;i< fs.length;i++){
			if(fs[i] != null){
				fs[i].setFont(font);
			}
		}
	}
	
	/**
	 * Set size of strings to move.<br>
	 */
	public void setMoveMax(int a){
		for(int i=0;i< fs.length;i++){
			if(fs[i] != null){
				fs[i].setMoveMax(a);
			}
		}
	}
	
	/**
	 * Move strings.<br>
	 */
	public void move(){
		for(int i=0;i< fs.length;i++){
			if(fs[i] != null){
				if (isRainbow_) {
					// Rainbow mode only switches the effect on; the colour limits are never
					// applied in this branch.
					if(fs[i].cnt == start_cnt){
						fs[i].rainbowOK(true);
					}	
				} else {
					// Counts are compared for equality, so each character triggers once as its own
					// count passes start_cnt.
					if(fs[i].cnt == start_cnt){
						fs[i].gradOK(true);
					}
					// Thirty counts after a character starts, its colour limit drops from the
					// value set in brightAgain to the stored limits.
					if(fs[i].cnt==start_cnt+30){
						fs[i].setRGBLim(Rlim, Glim, Blim);
					}
				}
				fs[i].move();
			}
		}

	}
	
	public void paint(Graphics g){
		for(int i=0;i< fs.length;i++){
			if(fs[i] != null){
				fs[i].paint(g);
			}
		}
	}
}
