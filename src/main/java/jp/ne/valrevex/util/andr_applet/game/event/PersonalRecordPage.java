/*
 * Shows a ranked table of the stored records for one stage and difficulty, with optional select
 * boxes for choosing them. Picking an item stores the choice and raises mIsInitData; the next
 * myRun then calls initData, which loads the records, marks a row to highlight and works out
 * centered column positions from the widest text in each column. As mCount advances, myRun adds
 * one sliding row of text every third call and moves all of them. myPaint draws a dimmed
 * background, the title, the column headers and those rows. The order lists must be set before
 * myInit runs, or no select box is built.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMArray;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMDate;
import jp.ne.valrevex.util.andr_applet.SKMFlowString;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMMap;
import jp.ne.valrevex.util.andr_applet.SKMSelectBox;
import jp.ne.valrevex.util.andr_applet.SKMUI;
import jp.ne.valrevex.util.andr_applet.SKMUtil;
import jp.ne.valrevex.util.andr_applet.SelectCallback;
import jp.ne.valrevex.util.andr_applet.game.GameView;

public class PersonalRecordPage extends EventBase {
	/**
	 * Highlight modes for setColoredType: TODAY tints every record dated on the construction day,
	 * LATEST tints only the newest of those, and NONE (the default 0) tints just a record whose
	 * date equals mColoredDate.
	 */
	public static final int TYPE_COLORED_NONE = 0;
	public static final int TYPE_COLORED_TODAY = 1;
	public static final int TYPE_COLORED_LATEST = 2;
	/**
	 * Raised by the select setters; myRun reloads the records on its next call and then clears it.
	 */
	protected boolean mIsInitData;
	/**
	 * Number of table rows myRun reveals; rows beyond the stored records are still shown, filled
	 * with "--" placeholders.
	 */
	protected int mShowNum = 10;
	protected int mStage;
	protected int mDifficulty;
	protected int mDataFontSize;
	protected int mYear;
	protected int mMonth;
	protected int mDate;
	protected int mColoredType;
	/**
	 * Row index tinted under TYPE_COLORED_LATEST; -1 means no row.
	 */
	protected int mColoredIndex;
    /**
     * Baseline y of the header row; data rows sit below it at multiples of the line height.
     */
    protected int mIndexY = 140;
    /**
     * Right edges of the rank, score and time columns, because those cells are drawn at offset
     * minus text width; mOffsetDate is instead the left edge of the date column. initData sets all
     * four.
     */
    protected int mOffsetRank;
    protected int mOffsetScore;
    protected int mOffsetTime;
    protected int mOffsetDate;
    protected int mStageSelectWidth = 200;
	protected int mDifficultySelectWidth = 100;
	protected long mColoredDate;
	protected double mLineHeightAmp;
    protected String mRankIndexName = SKM.getI18NCommon().getString("rank");	
	protected String mScoreIndexName;
	protected String mTimeIndexName;
    protected String mDateIndexName = SKM.getI18NCommon().getString("record_date");
    protected SKMArray<Integer> mStages;
	protected SKMArray<Integer> mDifficulties;
    protected SKMArray<StageRecord> mRecords;
    protected SKMArray<SKMFlowString> mFlowStrings;
	protected SKMSelectBox mStageSelect;
	protected SKMSelectBox mDifficultySelect;
	protected GameView mGameManager = SKM.getManager();

	public PersonalRecordPage() {
		mFlowStrings = new SKMArray<SKMFlowString>();
		// A landscape base size (height below width) gets the smaller font and tighter line
		// spacing.
		if(mGameManager.getBaseDrawHeight() < mGameManager.getBaseDrawWidth()) {
			mDataFontSize = 20;
			mLineHeightAmp = 1.3;
		} else {
			mDataFontSize = 24;
			mLineHeightAmp = 1.5;			
		}
		SKMDate date = new SKMDate();
		mYear = date.getYear();
		// The month is stored plus one to match the comparisons in initData and myRun, which add 1
		// the same way; these values are fixed here, so "today" means the day the page was built.
		mMonth = date.getMonth()+1;
		mDate = date.getDate();
		mColoredIndex = -1;
	}
	public void setShowNum(int num) {
		mShowNum = num;
	}
	public void setStageSelectWidth(int width) {
		mStageSelectWidth = width;
	}
	public void setDifficultySelectWidth(int width) {
		mDifficultySelectWidth = width;
	}
	public void setColoredType(int type) {
		mColoredType = type;
	}
	public void setColoredDate(long date) {
		mColoredDate = date;
	}	
	public void setStageOrder(SKMArray<Integer> stages) {
		mStages = stages;
	}
	public void setDifficultyOrder(SKMArray<Integer> difficulties) {
		mDifficulties = difficulties;
	}
	public void setDataFontSize(int size) {
		mDataFontSize = size;
	}
	public void setLineHeightAmp(double amp) {
		mLineHeightAmp = amp;
	}
	/**
	 * Builds a select box for each order list that is set, mapping values to display names through
	 * the manager; the boxes start hidden until myUpdateButtonPositions shows and places them.
	 */
	@Override
	protected void myInit() {
		//難易度状態リスト生成
		if(mDifficulties != null) {
			SKMArray<String> difficultyNames = new SKMArray<String>();
			for(int i = 0; i < mDifficulties.size(); i++) {
				difficultyNames.add(mGameManager.getDifficultyName(
						mDifficulties.get(i)));
			}
			mDifficultySelect = new SKMSelectBox(difficultyNames);
			mDifficultySelect.setCallback(new SelectCallback() {
				@Override
				public void selected(String selectedItem, int selectedIndex) {
					// A selectedIndex of -1 means nothing is selected and is ignored; any other
					// index maps back through the same list the names were built from.
					if(selectedIndex != -1) {
						setSelectedDifficulty(mDifficulties.get(selectedIndex));
					}
				}
			});
			mDifficultySelect.setVisible(false);
			addUi(mDifficultySelect);
		}
		//ステージリスト生成
		if(mStages != null) {
			SKMArray<String> stageNames = new SKMArray<String>();
			for(int i = 0; i < mStages.size(); i++) {
				stageNames.add(mGameManager.getStageName(
						mStages.get(i)));
			}
			mStageSelect = new SKMSelectBox(stageNames);
			mStageSelect.setCallback(new SelectCallback() {
				@Override
				public void selected(String selectedItem, int selectedIndex) {
					if(selectedIndex != -1) {
						setSelectedStage(mStages.get(selectedIndex));
					}
				}
			});
			mStageSelect.setVisible(false);
			addUi(mStageSelect);
		}
		updateButtonPositions();
	}
	/**
	 * Gives each existing box a height of 26, makes it visible and centers the difficulty box and
	 * then the stage box as one row at half the draw width, y 90, 20 px apart; with neither box it
	 * does nothing.
	 */
	@Override
	protected void myUpdateButtonPositions() {
		SKMArray<SKMUI> uis = new SKMArray<SKMUI>();
		if(mDifficultySelect != null) {
			mDifficultySelect.setSize(mDifficultySelectWidth, 26);
			mDifficultySelect.setVisible(true);
			uis.add(mDifficultySelect);
		}
		if(mStageSelect != null) {
			mStageSelect.setSize(mStageSelectWidth, 26);
			mStageSelect.setVisible(true);
			uis.add(mStageSelect);
		}
		if(uis.size() != 0) {
			SKMUI.layoutHorizontalCenteringAt(
					mGameManager.getBaseDrawWidth()/2, 90, 20, uis);
		}		
	}
		
	/**
	 * Searches the order list from its end, so with duplicate entries the last match wins; an
	 * unknown stage changes nothing.
	 */
	public void setSelectedStage(int stage) {
		if(mStages == null || mStageSelect == null) {
			return;
		}
		for(int i = mStages.size()-1; 0 <= i; i--) {
			if(mStages.get(i) == stage) {
				mStageSelect.select(i);
				mStage = stage;
				mIsInitData = true;
				break;
			}
		}
	}
	/**
	 * Stores the difficulty only when a stage box exists, since myRun never loads records without
	 * one.
	 */
	public void setSelectedDifficulty(int difficulty) {
		if(mStages == null || mDifficultySelect == null) {
			return;
		}
		for(int i = mDifficulties.size()-1; 0 <= i; i--) {
			if(mDifficulties.get(i) == difficulty) {
				mDifficultySelect.select(i);
				if(mStageSelect != null) {
					mDifficulty = difficulty;
					mIsInitData = true;
				}
				break;
			}
		}
	}
	/**
	 * Loads the records and precomputes the table layout; resetting mCount at the end makes myRun
	 * reveal the rows again from the top.
	 */
	protected void initData(int stage, int difficulty) {
		mDw = mGameManager.getBaseDrawWidth();
		mStage = stage;
		mDifficulty = difficulty;
		mRecords = 
				mGameManager.getStageRecords(stage, difficulty, getRecordOptionMap());
		// Picks today's record with the latest timestamp; mColoredIndex stays -1 if no record is
		// dated today.
		if(mColoredType == TYPE_COLORED_LATEST) {
			mColoredIndex = -1;
			SKMDate prevDate = null;
			for(int i = mRecords.size()-1; 0 <= i; i--) {
				SKMDate date = new SKMDate(mRecords.get(i).getDate());
				if(( date.getYear() == mYear)
						&&( date.getMonth()+1 == mMonth )
						&&( date.getDate() == mDate ) ) {
					//同日発見
					if((mColoredIndex == -1) ||
							prevDate.getTime() < date.getTime()) {
						//新規または、新しい場合、更新
						prevDate = date;
						mColoredIndex = i;
					 }
				}
			}
		}
		mFlowStrings.clear();
		SKMGraphics g = SKM.getGraphics();
		SKMFont dataFont = new SKMFont(mDataFontSize);		
		g.setFont(dataFont);
        // Gap between columns is twice the font size, e.g. 40 px at size 20.
        int gapW = mDataFontSize*2;
        boolean isScoreExist = mGameManager.isScoreExist(stage);
        boolean isTimeExist = mGameManager.isTimeExist(stage);
        int maxRankLen = g.stringWidth(mRankIndexName);
        int maxDateLen = g.stringWidth(mDateIndexName);
        int maxScoreLen = 0;
        int maxTimeLen = 0;
        mScoreIndexName = null;
        mTimeIndexName = null;
        if(isScoreExist) {
            mScoreIndexName = mGameManager.getScoreIndexName(stage);
            maxScoreLen = g.stringWidth(mScoreIndexName);
        }
        if(isTimeExist) {
            mTimeIndexName = mGameManager.getTimeIndexName(stage);
            maxTimeLen = g.stringWidth(mTimeIndexName);
            // The time column must also fit the placeholder that is shown for records without a
            // time.
            int noTimeLen = g.stringWidth("--'--''--");
            if(maxTimeLen < noTimeLen) {
            	maxTimeLen = noTimeLen;
            }
        }
        // Measures every stored record, not only the first mShowNum rows.
        for(int i = mRecords.size()-1 ; 0 <= i; i--) {
        	StageRecord record = mRecords.get(i);
        	long date = record.getDate();
			g.setFont(dataFont);
        	if(date != 0) {
        		SKMDate dateObj = new SKMDate(date);
        		int dateLen = g.stringWidth(dateObj.getDateString()+" "+
        				dateObj.getDefaultTimeString() );
        		if(maxDateLen < dateLen) {
        			maxDateLen = dateLen;
        		}
        	}
        	if(isScoreExist) {
        		int score = record.getScore();
        		int scoreLen = g.stringWidth(""+score);
        		if(maxScoreLen < scoreLen) {
        			maxScoreLen = scoreLen;
        		}
        	}
        	if(isTimeExist) {
        		String time = record.getTime();
        		if(time != null) {
            		int timeLen = g.stringWidth(time);
            		if(maxTimeLen < timeLen) {
            			maxTimeLen = timeLen;
            		}
        		}
        	}
        }
        // One gap follows the rank column, plus one more for each score or time column that is
        // present.
        int allGapW = gapW;
        if(isScoreExist) {
        	allGapW += gapW;
        }
        if(isTimeExist) {
        	allGapW += gapW;
        }
        // Example with no score or time column: rank 40 px, date 200 px and gap 40 give allLen
        // 280; at draw width 800 the table starts at x 260, mOffsetRank is 300 and mOffsetDate is
        // 340.
        int allLen = maxRankLen + maxScoreLen + maxTimeLen + maxDateLen + allGapW;
        //最初のX座標を取得
        int x = (mDw - allLen)/2;
        //各座標の取得
        mOffsetRank = x + maxRankLen;
        x += maxRankLen + gapW;
        if(isScoreExist) {
        	mOffsetScore = x + maxScoreLen;
            x += maxScoreLen + gapW;
        }
        if(isTimeExist) {
        	mOffsetTime = x + maxTimeLen;
            x += maxTimeLen + gapW;
        }
        mOffsetDate = x;
        mFlowStrings.clear();
        mCount = 0;
	}
	//子クラスから上書き
	protected SKMMap<String, String> getRecordOptionMap() {
		return null;
	}
	@Override
	protected void myRun() {
		// Records load only when a stage select box exists.
		if(mIsInitData) {
			if(mStageSelect == null){
				return;
			}
			initData(mStage, mDifficulty);
			mIsInitData = false;
		}
		// Nothing is shown until the first load.
		if(mRecords == null) {
			return;
		}
		int gapCount = 3;
        // A row is added when mCount is 1, 4, 7 and so on, with index (mCount-1)/3; with mShowNum
        // 10 the last row, index 9, is added at mCount 28.
        if(mCount < 3*mShowNum + 1 ) {
        	if(mCount % gapCount == 1) {
        		int index = SKMUtil.toInt((mCount-1)/gapCount);
                SKMFont font = new SKMFont(mDataFontSize);
            	boolean isScoreExist = 
            			mGameManager.isScoreExist(mStage);
            	boolean isTimeExist = 
            			mGameManager.isTimeExist(mStage);
            	SKMGraphics g = SKM.getGraphics();
            	g.setFont(font);
            	StageRecord record = null;
            	if( index < mRecords.size() ) {
            		record = mRecords.get(index);
            	}
            	long date = 0;
            	if(record != null) {
            		date = record.getDate();
            	}
            	// Rows are white by default; a highlighted row is tinted to RGB 255,180,0.
            	int green = 255;
            	int blue = 255;
            	if(record != null) {
            		if(mColoredType == TYPE_COLORED_TODAY ) {
                		SKMDate dateObj = new SKMDate(date);
                		if( ( dateObj.getYear() == mYear)
                			&&( (dateObj.getMonth()+1) == mMonth )
                			&&( dateObj.getDate() == mDate ) ) {
                    		 green = 180;
                    		 blue = 0;
                		}
            		}else if(mColoredType == TYPE_COLORED_LATEST ) {	
            			if(mColoredIndex == index) {
                    		 green = 180;
                    		 blue = 0;
            			}
            		}else {
                    	// TYPE_COLORED_NONE still highlights a record whose date equals
                    	// mColoredDate exactly. The default of 0 highlights nothing.
                    	if(mColoredDate != 0 && mColoredDate == date) {
                    		 green = 180;
                    		 blue = 0;
                    	}
            		}
            	}
            	// Example: font 20 with amp 1.3 gives a line height of 26, so row 0 sits at y 168
            	// and row 1 at y 194.
            	int y = mIndexY+2+(index+1)*SKMUtil.toInt(mLineHeightAmp*mDataFontSize);
            	String rankStr = (record == null)? "--" : "" + (index+1);
            	addDataFlowString(font, rankStr, mOffsetRank - g.stringWidth(rankStr),
            			y, 255, green, blue);
            	if(isScoreExist) {
            		String scoreStr = (record == null)? "--" : "" + record.getScore();
            		addDataFlowString(font, scoreStr,
            				mOffsetScore - g.stringWidth(scoreStr), y, 255, green, blue);
            	}
            	if(isTimeExist) {
            		String timeStr = ( (record == null)||(record.getTime() == null) )? "--'--''--" :
            			record.getTime();
            		addDataFlowString(font, timeStr,
            				mOffsetTime - g.stringWidth(timeStr), y, 255, green, blue);
            	}
            	// A date of 0, which includes every placeholder row, prints "----".
            	SKMDate dateObj = new SKMDate(date);
            	String dateStr = ( (date == 0) ? "----" :
            			dateObj.getDateString() + " " + dateObj.getDefaultTimeString() );
            	addDataFlowString(font, dateStr,
            			mOffsetDate, y, 255, green, blue);        		
        	}
        }
        // Moves every string added so far on each call, so earlier rows keep sliding while new
        // ones appear.
        for(int i = mFlowStrings.size() -1 ; 0 <= i; i--) {
        	SKMFlowString str = mFlowStrings.get(i);
        	if(str != null) {
        		str.move();
        	}
        }
	}
	/**
	 * Creates a cell that starts 60 px right of its target x with a leftward x speed of 3, and
	 * appends it to mFlowStrings for myRun and myPaint.
	 */
	private final void addDataFlowString(SKMFont font, String str, int x, int y
			,int red, int green, int blue) {
     	SKMFlowString fs = new SKMFlowString(
    		font, str, false, x+60, y);
    	fs.setRGBs(red, green, blue, 0, red, green, blue, 255, 10, 10, 10, 10);
    	fs.setSpeedXY(-3.0, 0);
    	fs.setMoveMax(20);
    	mFlowStrings.add(fs);
	}
	@Override
	protected void myPaint(SKMGraphics g) {
		int dw = mGameManager.getBaseDrawWidth();
		int dh = mGameManager.getBaseDrawHeight();
        // Semi-transparent black dims whatever lies beneath the page.
        g.setColor(new SKMColor(0, 0, 0, 180));
        g.fillRect(0, 0, dw+1, dh+1);
        //通常の描画
        g.setColor(SKMColor.WHITE);
        g.setFont(new SKMFont(SKMFont.BOLD, 28));
		String title = SKM.getI18NCommon().getString("your_record");
        g.drawCenteringString(title, dw/2, 40);
        // Headers use a bold font 2 px smaller than the data and line up with the data columns;
        // the score and time headers appear only when initData has set their names.
        g.setFont(new SKMFont(SKMFont.BOLD, mDataFontSize-2));
        g.drawString(mRankIndexName, mOffsetRank - g.stringWidth(mRankIndexName), mIndexY);
        if(mScoreIndexName != null) {
            g.drawString(mScoreIndexName, mOffsetScore - g.stringWidth(mScoreIndexName), mIndexY);        	
        }
        if(mTimeIndexName != null) {
            g.drawString(mTimeIndexName, mOffsetTime - g.stringWidth(mTimeIndexName), mIndexY);
        }
        g.drawString(mDateIndexName, mOffsetDate, mIndexY);
        for(int i = mFlowStrings.size() -1 ; 0 <= i; i--) {
        	SKMFlowString str = mFlowStrings.get(i);
        	if(str != null) {
        		str.paint(g);
        	}
        }
	}
}
