/*
 * Shows a personal-best table for one stage and difficulty. Select boxes pick the stage and
 * difficulty, and a choice sets mIsInitData. On the next myRun, initData fetches the records from
 * the game manager and works out centred column positions. myRun then slides the table in one row
 * every third count, each cell as a moving string. Rows can be tinted (green 180, blue 0 instead
 * of white) for today's records, today's newest record, or a given date. The order lists must be
 * set before myInit builds the select boxes, and a reload happens only when a stage select box
 * exists.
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

/**
 * 個人ベストページ
 * 
 *
 */
public class PersonalRecordPage extends EventBase
{
  /**
   * These values choose how myRun picks tinted rows; any value other than TODAY or LATEST falls
   * through to comparing each record's date with mColoredDate.
   */
  public static final int TYPE_COLORED_NONE = 0;   // 色なし
  public static final int TYPE_COLORED_TODAY = 1;  // 当日のレコードには色を付ける
  public static final int TYPE_COLORED_LATEST = 2; // 直近のレコードには色を付ける

  /**
   * Set by the select-box handlers; myRun clears it and calls initData, so a new stage or
   * difficulty is loaded on the next run rather than inside the callback.
   */
  protected boolean mIsInitData;

  /** 表示するデータ数 */
  protected int mShowNum = 10;
  
  /** 選択している stage */
  protected int mStage;

  /** 選択している difficulty */
  protected int mDifficulty;
  
  /** データ部分のフォントサイズ */
  protected int mDataFontSize;
  
  /** 今日の年 */
  protected int mYear;
  
  /**  今日の月 */
  protected int mMonth;
  
  /**  今日の日 */
  protected int mDate;
  
  protected int mColoredType;   // 色つきで表示する設定
  /**
   * Index in mRecords of today's newest record, found by initData for TYPE_COLORED_LATEST; -1
   * means no row is tinted, and the constructor starts it there.
   */
  protected int mColoredIndex;  // 直近のレコードの色つき設定ONの時に必要なintのデータ

  /** インデックス(各項目の名称)が表示される　Y座標 */
  protected int mIndexY = 140;
  
  /**
   * Right edges of the rank, score and time columns and the left edge of the date column, computed
   * by initData and shared by the header labels in myPaint and the rows in myRun so both line up.
   */
  protected int mOffsetRank;
  protected int mOffsetScore;
  protected int mOffsetTime;
  protected int mOffsetDate;
    
  /** ステージの選択絵肢の大きさ */
  protected int mStageSelectWidth = 200;
  
  /** 難易度の選択絵肢の大きさ */
  protected int mDifficultySelectWidth = 100;

  /** 色つきで表示する日付*/
  protected long mColoredDate;
  
  /** 行間　*/
  protected double mLineHeightAmp;
    
  protected String mRankIndexName = SKM.getI18NCommon().getString("rank");
  /**
   * Score and time labels are filled per stage in initData and left null when the stage has no
   * such column, which myPaint uses to skip them.
   */
  protected String mScoreIndexName;
  protected String mTimeIndexName;
  protected String mDateIndexName = SKM.getI18NCommon().getString("record_date");


  /** ステージ順 */
  protected SKMArray<Integer> mStages;
  
  /** 難易度順 */
  protected SKMArray<Integer> mDifficulties;

  /** ステージのレコード　*/
  protected SKMArray<StageRecord> mRecords;
  
  /**
   * One string per table cell, sliding in or at rest; cleared on each initData.
   */
  protected SKMArray<SKMFlowString> mFlowStrings;
  
  /** ステージ選択 */
  protected SKMSelectBox mStageSelect;
  /** 難易度選択　*/
  protected SKMSelectBox mDifficultySelect;
  
  
  protected GameView mGameManager = SKM.getManager();
  
  public PersonalRecordPage()
  {
    mFlowStrings = new SKMArray<SKMFlowString>();
    // A base area wider than tall gets a smaller font and tighter rows, e.g. 20 * 1.3 = 26 units
    // per row against 24 * 1.5 = 36 otherwise.
    if(mGameManager.getBaseDrawHeight() < mGameManager.getBaseDrawWidth()) {
      mDataFontSize = 20;
      mLineHeightAmp = 1.3;
    }
    else {
      mDataFontSize = 24;
      mLineHeightAmp = 1.5;
    }
    SKMDate date = new SKMDate();
    
    // 今日の年、月、日を取っておく
    mYear = date.getYear();
    // Stored one higher than getMonth(), matching the +1 applied wherever a record's month is
    // compared with it.
    mMonth = date.getMonth() + 1;
    mDate = date.getDate();
    mColoredIndex = -1;
  }	

  
  public void setShowNum(int num)
  {
    mShowNum = num;
  }	
  
  public void setStageSelectWidth(int width)
  {
    mStageSelectWidth = width;
  }

  public void setDifficultySelectWidth(int width)
  {
    mDifficultySelectWidth = width;
  }    

  public void setColoredType(int type)
  {
    mColoredType = type;
  }

  public void setColoredDate(long date)
  {
    mColoredDate = date;
  }
  
  /**
   * ステージの順番を設定
   * @param stages
   */
  public void setStageOrder(SKMArray<Integer> stages)
  {
    // Must be set before myInit, which builds the stage select box only from a non-null list; list
    // order is the select-box order and each entry is a stage id.
    mStages = stages;
  }

  /**
   * 難易度の順番を設定
   * @param difficulties
   */
  public void setDifficultyOrder(SKMArray<Integer> difficulties)
  {
    // Must be set before myInit for a difficulty select box to exist; each entry is a difficulty
    // id in select-box order.
    mDifficulties = difficulties;
  }
  
  public void setDataFontSize(int size)
  {
    mDataFontSize = size;
  }
  
  public void setLineHeightAmp(double amp)
  {
    mLineHeightAmp = amp;
  }

  /**
   * Builds a select box for each order list that was set; each callback maps the chosen position
   * back to the id at that position and ignores -1. The boxes stay hidden until
   * myUpdateButtonPositions sizes and shows them.
   */
  @Override
  protected void myInit()
  {
    // 難易度の選択肢を作る
    if(mDifficulties != null) {
      SKMArray<String> difficultyNames = new SKMArray<String>();
      for(int i = 0; i < mDifficulties.size(); i++) {
        difficultyNames.add(mGameManager.getDifficultyName(mDifficulties.get(i)));
      }
      mDifficultySelect = new SKMSelectBox(difficultyNames);
      mDifficultySelect.setCallback(new SelectCallback(){
        public void selected(String selectedItem, int selectedIndex)
        {
          if(selectedIndex != -1) {
            setSelectedDifficulty(mDifficulties.get(selectedIndex));
          }
        }});
      mDifficultySelect.setVisible(false);
      addUi(mDifficultySelect);
    }

    if(mStages != null) {
      SKMArray<String> stageNames = new SKMArray<String>();
      for(int i = 0; i < mStages.size(); i++) {
        stageNames.add(mGameManager.getStageName(mStages.get(i)));
      }

      mStageSelect = new SKMSelectBox(stageNames);
      mStageSelect.setCallback(new SelectCallback(){
        public void selected(String selectedItem, int selectedIndex)
        {
          if(selectedIndex != -1) {
            setSelectedStage(mStages.get(selectedIndex));
          }
        }});
      mStageSelect.setVisible(false);	
      addUi(mStageSelect);
    }
    
    updateButtonPositions();
  }

  protected void myUpdateButtonPositions()
  {
    // The difficulty box goes left of the stage box; both are 26 high, spaced 20 apart, and the
    // row is centred on half the base width at y 90, above the header row at mIndexY.
    SKMArray<SKMUI> hBoxList = new SKMArray<SKMUI>();
    int SPACING = 20;
    if(mDifficultySelect != null) {
      mDifficultySelect.setSize(mDifficultySelectWidth,26);
      mDifficultySelect.setVisible(true);
      hBoxList.add(mDifficultySelect);
    }
    if(mStageSelect != null) {
      mStageSelect.setSize(mStageSelectWidth,26);
      mStageSelect.setVisible(true);
      hBoxList.add(mStageSelect);
    }

    if(hBoxList.size() != 0) {
      SKMUI.layoutHorizontalCenteringAt(mGameManager.getBaseDrawWidth() / 2, 90, SPACING, hBoxList);
    }
  }

  /**
   * ステージを設定
   * @param stage
   */
  public void setSelectedStage(int stage)
  {
    if((mStages == null) || (mStageSelect == null)) {
      return;
    }
    // Scans from the end, so if an id appears twice the later position is selected; an id not in
    // the list changes nothing and requests no reload.
    for(int i = mStages.size() -1; 0 <= i; i--) {
      if(mStages.get(i) == stage) {
        mStageSelect.select(i);
        mStage = stage;
        mIsInitData = true;
        break;
      }
    }
  }

  /**
   * 難易度を設定
   * @param difficulty
   */
  public void setSelectedDifficulty(int difficulty)
  {
    if((mStages == null) || (mDifficultySelect == null)) {
      return;
    }
    for(int i = mDifficulties.size() -1; 0 <= i; i--) {
      if(mDifficulties.get(i) == difficulty) {
        // The difficulty is stored and a reload requested only when a stage select box exists,
        // since myRun reloads only then.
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
   * データの初期化(より高度なことは拡張クラスで…)
   */
  protected void initData(int stage, int difficulty)
  {
    mDw = mGameManager.getBaseDrawWidth();	// 元にする画面サイズの横幅を設定してください。
    mStage = stage;
    mDifficulty = difficulty;
    // getRecordOptionMap lets subclasses pass options to the query; row i of the table later shows
    // mRecords.get(i).
    mRecords = mGameManager.getStageRecords(stage, difficulty,getRecordOptionMap());

    // 直近のレコードの色つき要設定
    if(mColoredType == TYPE_COLORED_LATEST) {
      mColoredIndex = -1;
      // The date of the latest record of today found so far.
      SKMDate prevDate = null;
      // 今日のものレコードの最新を探す
      // レコードは新しいもの（直近）が最後尾になっている
      for(int i = mRecords.size() - 1; 0 <= i; i--){
        SKMDate date = new SKMDate(mRecords.get(i).getDate());
        if((date.getYear() == mYear) && (date.getMonth() + 1 == mMonth) && (date.getDate() == mDate))
        {
          // prevDate is non-null whenever mColoredIndex is not -1, so the short-circuit guards the
          // comparison; the strict < keeps the higher index when two of today's records share a
          // timestamp, because the scan runs backwards.
          if((mColoredIndex == -1) || (prevDate.getTime() < date.getTime())) {
            // まだ今日のものにヒットしていないか、現在のレコードの方が直近なら変更
            prevDate = date;
            mColoredIndex = i;
          }
        }	  
      }      
    }

    mFlowStrings.clear();
    // フォントと文字の長さを取る
    SKMGraphics g = SKM.getGraphics();
    SKMFont dataFont = new SKMFont(mDataFontSize );
    g.setFont(dataFont);
    // The gap between columns is twice the font size, e.g. 40 with the landscape default of 20.
    int gapW = 2 * mDataFontSize;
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
      maxTimeLen     = g.stringWidth(mTimeIndexName);
      // The time column is at least as wide as the placeholder drawn for missing times.
      int noTime = g.stringWidth("--'--''--");
      if(maxTimeLen < noTime) {
        maxTimeLen = noTime;
      }
    }
    
    for(int i = mRecords.size() -1; 0 <= i; i--) {
      StageRecord record = mRecords.get(i);
      long date = record.getDate();
      g.setFont(dataFont);    	
      // A date of 0 means none and is drawn as a short placeholder, so it is not measured.
      if(date != 0) {
        SKMDate dateObj = new SKMDate(date);
        int len = g.stringWidth(dateObj.getDateString() + " " + dateObj.getDefaultTimeString());
        if(maxDateLen < len) {
          maxDateLen = len;
        }
      }
      if(isScoreExist) {
        int score = record.getScore();
        int len = g.stringWidth("" + score);
        if(maxScoreLen < len) {
          maxScoreLen = len;
        }
      }
      if(isTimeExist) {
        String time = record.getTime();
        if(time != null) {
          int len = g.stringWidth(time);
          if(maxTimeLen < len) {
            maxTimeLen = len;
          }
        }
      }
    }

    // One gap follows rank and one follows each present score or time column, so the date column
    // always has a gap before it.
    int allGapW = gapW;
    if(isScoreExist) {
      allGapW += gapW;
    }   
    if(isTimeExist) {
      allGapW += gapW;
    }

    // 描画位置を決める
    int allLen = maxRankLen + maxScoreLen + maxTimeLen + maxDateLen + allGapW;
    // Centres the whole row: with mDw 800, rank 40, score 60, no time, date 200 and gaps 2 * 40,
    // allLen is 380 and x is 210, giving rank edge 250, score edge 350 and date start 390.
    int x = (mDw - allLen) / 2;
    mOffsetRank = x + maxRankLen;
    x += maxRankLen+ gapW;
    if(isScoreExist) {
      mOffsetScore = x + maxScoreLen;
      x = x + maxScoreLen + gapW;
    }
    if(isTimeExist) {
      mOffsetTime  = x + maxTimeLen;
      x = x + maxTimeLen + gapW;
    }  	
    mOffsetDate  = x;

    mFlowStrings.clear();
    // Restarting mCount makes myRun reveal the rows from the top again.
    mCount = 0;
  }

  /**
   * データを取得するときのオプションを取得するメソッド
   * @return オプションのマップ
   */
  protected SKMMap<String,String> getRecordOptionMap()
  {
    // Null means no options; subclasses override this to change what getStageRecords returns.
    return null;
  }

  protected void myRun()
  {
    // A pending reload runs only when a stage select box exists; otherwise the flag stays set and
    // nothing is drawn this call.
    if(mIsInitData){
      if(mStageSelect == null) {
        return;
      }
      mIsInitData = false;
      initData(mStage, mDifficulty);
    }
    if(mRecords == null) {
      return;
    }

    int gapCount = 3;  // 流れる数字を動き出させる間隔のカウント
    // Adds one row at counts 1, 4, 7, and so on; with mShowNum 10 that is counts 1 to 28, giving
    // indexes 0 to 9.
    if((mCount < 3 * mShowNum + 1) && (mCount % 3 == 1)){
      // gapCount間隔ごとに、スコアを 1 つ追加する
      int index = SKMUtil.toInt((mCount- 1) / gapCount);
      SKMFont font = new SKMFont(mDataFontSize);
      boolean isScoreExist = mGameManager.isScoreExist(mStage);
      boolean isTimeExist = mGameManager.isTimeExist(mStage);
      SKMGraphics g = SKM.getGraphics();
      g.setFont(font);

      StageRecord record = null;
      // Positions past the last record still get a row of placeholders, so the table always has
      // mShowNum rows.
      if(index < mRecords.size()) {
        record = mRecords.get(index);
      }
      long date = (record == null)?0:record.getDate();
      int green = 255,blue = 255;
      // 日付の色を決める
      if(record != null) {
        if(mColoredType == TYPE_COLORED_TODAY) {
          // 当日のものだけ色つきにする場合
          SKMDate dateObj = new SKMDate(date);
          if((dateObj.getYear() == mYear) && (dateObj.getMonth() + 1 == mMonth) && (dateObj.getDate() == mDate)){
            green = 180;
            blue = 0;
          }
        }
        else if(mColoredType == TYPE_COLORED_LATEST){
          // 直近のものだけ色つきにする場合            	
          if(mColoredIndex == index) {
            green = 180;
            blue = 0;
          }  	
        }
        else if(mColoredDate != 0 && mColoredDate == date) {
          // 引数で区別する場合（日付が指定された時だけ）
          green = 180;
          blue = 0;
        }
      }

      // With the landscape defaults, row 0 sits at 140 + 2 + 1 * toInt(1.3 * 20) = 168, one row
      // below the header.
      int y =  mIndexY + 2 + (1 + index) * SKMUtil.toInt(mLineHeightAmp * mDataFontSize);
      String rank =  (record == null)?"--":("" + (index + 1));
      // Rank, score and time are right-aligned by starting each at its column edge minus its
      // width; the date is left-aligned at mOffsetDate.
      addDataFlowString(font, rank, mOffsetRank - g.stringWidth(rank), y,255,green,blue);
      if(isScoreExist) {
        String score = (record == null)?"--":("" + record.getScore());
        addDataFlowString(font, score, mOffsetScore - g.stringWidth(score), y,255,green,blue);
      }
      if(isTimeExist) {
        String time = (record == null || record.getTime() == null)?"--'--''--":record.getTime();
        addDataFlowString(font, time, mOffsetTime  - g.stringWidth(time), y,255,green,blue);
      }          		
      SKMDate dateObj = new SKMDate(date);
      String dateStr =  (date == 0)?"----":dateObj.getDateString() + " " + dateObj.getDefaultTimeString();
      addDataFlowString(font,dateStr, mOffsetDate, y,255,green,blue);
    }
    // 動き出したものは、動かす
    for(int i = mFlowStrings.size() -1; 0 <= i; i--){
      SKMFlowString str = mFlowStrings.get(i);
      if(str != null) {
        str.move();
      }
    }
  }

  private final void addDataFlowString(SKMFont font,String str,int x,int y, int red, int green, int blue)
  {
    int SPEED = 3;
    // Each string starts 60 to the right of its target and moves left by 3 per move(); the move
    // limit of toInt(60.0 / 3) = 20 steps covers exactly those 60 units, so it stops at x.
    SKMFlowString fs = new SKMFlowString(font,str, false, x + 60, y);
    fs.setRGBs(red,green,blue,0,red,green,blue,255,10,10,10,10);
    fs.setSpeedXY(-SPEED, 0);
    fs.setMoveMax(SKMUtil.toInt(60.0 / SPEED));
    mFlowStrings.add(fs);
  }    

  protected void myPaint(SKMGraphics g)
  {
    // 本体を描画
    int dw =    mGameManager.getBaseDrawWidth();
    int dh =    mGameManager.getBaseDrawHeight();
    // A translucent black layer (alpha 180) dims whatever is drawn beneath the page.
    g.setColor(new SKMColor(0, 0, 0, 180));
    g.fillRect(0, 0, dw, dh);

    g.setColor(SKMColor.WHITE);
    g.setFont(new SKMFont(SKMFont.BOLD, 28 ));
    String str = SKM.getI18NCommon().getString("your_record");
    g.drawCenteringString(str, dw / 2, 40);

    // ラベル名を表示
    g.setFont(new SKMFont(SKMFont.BOLD, mDataFontSize - 2));

    // Header labels use a bold font 2 smaller than the data and the same column edges, so they
    // align with the rows.
    g.drawString(mRankIndexName, mOffsetRank - g.stringWidth(mRankIndexName) , mIndexY);
    if(mScoreIndexName != null) {
      g.drawString(mScoreIndexName, mOffsetScore - g.stringWidth(mScoreIndexName) , mIndexY);
    }
    if(mTimeIndexName != null) {
      g.drawString(mTimeIndexName, mOffsetTime  - g.stringWidth(mTimeIndexName) , mIndexY);
    }
    g.drawString(mDateIndexName, mOffsetDate , mIndexY);

    // データ(スコア)の表示
    for(int i = mFlowStrings.size() - 1; 0 <= i; i--){
      SKMFlowString str2 = mFlowStrings.get(i);
      if(str2 != null) {
        str2.paint(g);
      }
    }
  }
}
