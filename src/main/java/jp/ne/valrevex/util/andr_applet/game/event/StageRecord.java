/*
 * Holds one stage record: an optional score, where -1 means none, a time string and a timestamp.
 * It reads and writes them as '+'-separated text, "time+date" or "score+time+date", and toString
 * writes the form the string constructor reads.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

/**
 * 各ステージの記録情報を持つクラス
 */
public class StageRecord
{
  // スコア方式の記録
  protected int mScore;
  // タイム方式の記録
  protected String mTime;
  // 記録された日時
  protected long mDateMsec;

  /**
   * データより作成
   * @param data
   */
  public StageRecord(String data)
  {
    mScore = -1;
    if(data != null && !data.equals("")){
      // The plus sign is escaped because split takes a regular expression. Any count other than 2
      // or 3 fields leaves the time null and the date 0. A non-numeric score or date throws
      // NumberFormatException.
      String[] datas = data.split("\\+");
      if(datas.length == 2){
        // 時間のみ
        mTime = datas[0];
        mDateMsec = Long.parseLong(datas[1]);
      }
      else if(datas.length == 3){
        // スコア方式
        mScore = Integer.parseInt(datas[0]);
        mTime = datas[1];
        mDateMsec = Long.parseLong(datas[2]);
      }
    }    
  }

  /**
   * init.
   * @param time 秒数
   * @param date 日時
   */
  public StageRecord(String time,long date)
  {
    this(-1, time, date);
  }

  /**
   * init
   * @param score
   * @param time 秒数
   * @param date 日時
   */
  public StageRecord(int score, String time,long date)
  {
    mScore = score;
    mTime = time;
    mDateMsec = date;
  }

  /** 
   * スコアを持っているか？
   * スコアをもっていないということは、タイムを持っているということとする
   */
  public boolean isScoreExist()
  {
    // A record with score 0 counts as having a score; only -1 means none.
    return (mScore != -1);
  }  

  /**
   * スコアかタイムか、設定されているか？
   */
  public boolean isDataExist()
  {
    return (mTime != null);
  }  

  public int getScore()
  {
    return mScore;
  }

  public String getTime()
  {
    return mTime;
  }

  public long getDate()
  {
    return mDateMsec;
  }

  public String toString()
  {
    // A record without a time becomes an empty string, which the string constructor reads back as
    // an empty record.
    if(mTime == null){
      return "";
    }
    else if(mScore == -1){
      return mTime + "+" + mDateMsec; 
  }
    else{
      return mScore + "+" + mTime + "+" + mDateMsec;
    }      
  }
}
