package jp.ne.valrevex.util.andr_applet;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日付の簡単な処理を行うクラス
 *
 */
public class SKMDate {

    /**
     * The date starts as the current time in the default time zone and locale.
     */
    private Calendar mCalendar = Calendar.getInstance();

    /**
     * コンストラクタ
     */
    public SKMDate() {
    }

    /**
     * コンストラクタ
     *
     * @param time 時刻値(ミリセック)
     */
    public SKMDate(long time) {
        mCalendar.setTimeInMillis(time);
    }

    /**
     * コンストラクタ
     *
     * @param str 日時文字列 (yyyy/MM/dd HH:mm:ss)
     */
    public SKMDate(String str) {
        // If the text cannot be parsed, the date stays at the construction time and no error is
        // reported, so the caller cannot tell the two apart. A null str throws
        // NullPointerException, which is not caught.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            mCalendar.setTime(sdf.parse(str));
        }
        catch (ParseException e) {
        }
    }

    /**
     * 年を取得
     *
     * @return 年
     */
    public int getYear() {
        return mCalendar.get(Calendar.YEAR);
    }

    /**
     * 月を取得
     *
     * @return 月 (0=1月 11=12月)
     */
    public int getMonth() {
        return mCalendar.get(Calendar.MONTH);
    }

    /**
     * 日を取得
     *
     * @return 日 (1～)
     */
    public int getDate() {
        return mCalendar.get(Calendar.DATE);
    }

    /**
     * 週を取得
     *
     * @return 週 (0～)
     */
    public int getWeekOfYear() {
        // WEEK_OF_YEAR starts at 1, so this gives 0 for the first week. Where week 1 starts
        // depends on the locale.
        return mCalendar.get(Calendar.WEEK_OF_YEAR)-1;
    }

    /**
     * 曜日を取得
     *
     * @return 曜日 (0=土 1=日 6=金)
     */
    public int getDayOfWeek() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); taking %7 turns Saturday 7 into 0, and
        // the other days keep their values (Sunday 1 … Friday 6).
        return mCalendar.get(Calendar.DAY_OF_WEEK)%7;
    }

    /**
     * 時を取得
     *
     * @return 時 (0～23)
     */
    public int getHour() {
        return mCalendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 分を取得
     *
     * @return 分 (0～59)
     */
    public int getMinute() {
        return mCalendar.get(Calendar.MINUTE);
    }

    /**
     * 秒を取得
     *
     * @return 秒 (0～59)
     */
    public int getSecond() {
        return mCalendar.get(Calendar.SECOND);
    }

    /**
     * 時刻値を取得
     *
     * @return 時刻値(mSec)
     */
    public long getTime() {
        return mCalendar.getTimeInMillis();
    }

    /**
     * Dateオブジェクトを取得
     *
     * @return Dateオブジェクト
     */
    public Date getImpl() {
        return mCalendar.getTime();
    }

    /**
     * 日付を文字列で取得
     *
     * @return 日付
     */
    public String getDateString() {
            // The output follows the default locale, so the text is not stable across devices. Use
            // the getDefault* methods for a fixed format.
            DateFormat fmt = DateFormat.getDateInstance(DateFormat.MEDIUM);
            return fmt.format(mCalendar.getTime());
    }

    /**
     * 時刻を文字列で取得
     *
     * @return 時刻
     */
    public String getTimeString() {
            DateFormat fmt = DateFormat.getTimeInstance(DateFormat.SHORT);
            return fmt.format(mCalendar.getTime());
    }

    /**
     * 日付＋時刻を文字列で取得
     *
     * @return 日付 時刻
     */
    public String getDateTimeString() {
            DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
            return fmt.format(mCalendar.getTime());
    }

    /**
     * 日付＋時刻を文字列で取得(長いバージョン)
     *
     * @return 日付 時刻
     */
    public String getDateTimeLongString() {
            DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
            return fmt.format(mCalendar.getTime());
    }

    /**
     * 時刻を文字列で取得(デフォルト形式)
     *
     * @return 時刻
     */
    public String getDefaultTimeString() {
            return String.format("%02d:%02d:%02d",getHour(),getMinute(),getSecond());
    }
    /**
     * 日付＋時刻を文字列で取得(デフォルト形式)
     *
     * @return 日付 時刻
     */
    public String getDefaultDateTimeString() {
            // MONTH starts at 0, hence the 1+ (for example 0 becomes "01"). This prints in the
            // same format the String constructor parses.
            return String.format("%04d/%02d/%02d %02d:%02d:%02d",getYear(),1+getMonth(),getDate(),getHour(),getMinute(),getSecond());
    }
}
