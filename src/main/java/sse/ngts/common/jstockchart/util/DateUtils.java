package sse.ngts.common.jstockchart.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * Base Calendar instance for carry out calculation
     */
    private static final Calendar CALENDAR = Calendar.getInstance();
    /**
     * Numeric identifier for date format YYYY-MM-DD
     */
    private static final int DATE_FORMAT_LINE = 1;
    /**
     * Numeric identifier for Chinese format YYYY年MM月DD
     */
    private static final int DATE_FORMAT_CHINESE = 2;
    
    private DateUtils() {
    }

    /**
     * Get a date object for given date.
     *
     * @param year Year (4 digit form)
     * @param month Month (1-12)
     * @param day Day (1-31)
     * @param hour Hour (0-23)
     * @param minute Minute (0-59)
     * @param second Second (0-59)
     * @param millisecond Millisecond (0-999)
     * @return
     */
    public static synchronized Date createDate(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        CALENDAR.clear();
        // Calendar months start at 0, so 1-12 is shifted down; the calendar is lenient, so
        // out-of-range values roll over into the next field instead of failing.
        CALENDAR.set(year, month - 1, day, hour, minute, second);
        CALENDAR.set(Calendar.MILLISECOND, millisecond);
        return CALENDAR.getTime();
    }
    
    public static synchronized Date createDate(int year, int month, int day) {
        // The return value is not used; the result is read back from CALENDAR, which is valid only
        // because this method holds the same lock.
        createDate(year, month, day, 0, 0, 0, 0);
        return CALENDAR.getTime();
    }
    
    public static synchronized Date createDate(int year, int month, int day, int hour) {
        createDate(year, month, day, hour, 0, 0, 0);
        return CALENDAR.getTime();
    }
    
    public static synchronized Date createDate(int year, int month, int day, int hour, int minute) {
        createDate(year, month, day, hour, minute, 0, 0);
        return CALENDAR.getTime();
    }
    
    public static synchronized Date createDate(int year, int month, int day, int hour, int minute, int second) {
        createDate(year, month, day, hour, minute, second, 0);
        return CALENDAR.getTime();
    }
    
    /**
     * Create a date object based on given strings. If the trade date is shorter than 8 characters or the time is
     * shorter than 6 characters (or either is null), the calendar's current time is returned unchanged. When time is
     * longer than 6 characters, everything after the sixth character is parsed as millisecond.
     *
     * @param tradeDate Trade date string of format "yyyyMMdd"
     * @param time Time string of format "HHmmss" or "HHmmssSSS"
     * @return
     */
    public static synchronized Date createDate(String tradeDate, String time) {
        if ((tradeDate == null) || (tradeDate.length() < 8)) {
            // On a short or null argument this returns whatever the shared calendar last held, not
            // the current time, so results depend on earlier calls.
            return CALENDAR.getTime();
        }
        if ((time == null) || (time.length() < 6)) {
            return CALENDAR.getTime();
        }
        int year = Integer.parseInt(tradeDate.substring(0, 4));
        int month = Integer.parseInt(tradeDate.substring(4, 6));
        // substring(6) takes everything to the end, so "202401015" is read as day 15 rather than
        // being rejected; non-digits throw NumberFormatException.
        int day = Integer.parseInt(tradeDate.substring(6));
        int hour = Integer.parseInt(time.substring(0, 2));
        int minute = Integer.parseInt(time.substring(2, 4));
        int second = Integer.parseInt(time.substring(4, 6));
        int millisecond = 0;
        if (time.length() > 6) {
            // The rest is parsed as an integer, so "HHmmss5" gives 5 ms, not 500.
            millisecond = Integer.parseInt(time.substring(6));
        }
        createDate(year, month, day, hour, minute, second, millisecond);
        return CALENDAR.getTime();
    }

    /**
     * 获取一个指定格式trade date的年.
     * @param tradeDate trade date of format yyyyMMdd.
     * @return
     */
    public static int getYear(String tradeDate) {
        // -1 flags a missing or short date; callers must check for it before using the value as a
        // year.
        if ((tradeDate == null) || (tradeDate.length() < 8)) {
            return -1;
        }
        return Integer.parseInt(tradeDate.substring(0, 4));
    }

    /**
     * 获取一个指定格式trade date的月.
     * @param tradeDate trade date of format yyyyMMdd.
     * @return
     */
    public static int getMonth(String tradeDate) {
        if ((tradeDate == null) || (tradeDate.length() < 8)) {
            return -1;
        }
        return Integer.parseInt(tradeDate.substring(4, 6));
    }

    /**
     * 获取一个指定格式trade date的日.
     * @param tradeDate trade date of format yyyyMMdd.
     * @return
     */
    public static int getDay(String tradeDate) {
        if ((tradeDate == null) || (tradeDate.length() < 8)) {
            return -1;
        }
        return Integer.parseInt(tradeDate.substring(6));
    }

    /**
     * 以指定格式yyyy-MM-dd返回给定格式为yyyyMMdd的trade date.
     * @param tradeDate trade date of format yyyyMMdd.
     * @return
     */
    public static String getTradeDateInLine(String tradeDate) {
        return getFormattedTradeDate(tradeDate, DATE_FORMAT_LINE);
    }
    
    /**
     * 以指定中文格式yyyy年MM月dd返回给定格式为yyyyMMdd的trade date.
     * @param tradeDate trade date of format yyyyMMdd.
     * @return
     */
    public static String getTradeDateInChinese(String tradeDate) {
        return getFormattedTradeDate(tradeDate, DATE_FORMAT_CHINESE);
    }
    
    /**
     * 获得指定格式的trade date.
     * @param tradeDate 要转换的trade date.
     * @param format 给定的格式代码.
     * @return
     */
    private static String getFormattedTradeDate(String tradeDate, int format) {
        if ((tradeDate == null) || (tradeDate.length() < 8)) {
            // Null and short inputs come back unchanged instead of raising an error.
            return tradeDate;
        }
        String retDate = tradeDate;
        switch (format) {
        case DATE_FORMAT_LINE:
            // Keeps every character from the eighth on, whereas the Chinese form cuts at eight, so
            // the two forms differ for longer inputs.
            retDate = tradeDate.substring(0, 4) + '-' + tradeDate.substring(4, 6) + '-' + tradeDate.substring(6);
            break;
        case DATE_FORMAT_CHINESE:
            StringBuffer sb = new StringBuffer();
            sb.append(tradeDate.substring(0, 4));
            sb.append('年');
            sb.append(tradeDate.substring(4, 6));
            sb.append('月');
            // The Chinese form ends after the month and day digits with no trailing 日 character.
            sb.append(tradeDate.substring(6, 8));
            retDate = sb.toString();
            break;
        // An unknown format code returns the input unchanged.
        default:
        }
        return retDate;
    }
}
