/*
 * Converts between the date forms the app uses: epoch seconds, epoch milliseconds, Date and
 * Calendar objects, and fixed-width digit strings such as "20100820" or "2010-08-20 12:00:00".
 * Each call creates a fresh SimpleDateFormat, which uses the device's default time zone and
 * locale. The day-arithmetic methods parse a "yyyy-MM-dd" string, shift it with Calendar and
 * format it back. Methods named with UnixTime, and formatDateTimeAsYMD, formatFullDateTime and
 * formatLongDateTimeNoSec, work in seconds and convert by a factor of 1000. getShortDay,
 * formatShortDate(long) and formatTime take milliseconds. The digit-string formatters slice
 * characters at fixed offsets and return "" when the length does not match.
 */
package me.albenia.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * Prints the weekday name for 2016-04-05, a Tuesday, in the default locale's language.
     */
    public static void main(String[] args) throws ParseException {
        String time = "2016-04-05";
        System.out.println(getDayOfWeek(time));


    }
    /**
     * 获取短日
     */
    public static String getShortDay(long time) {
        // time is in milliseconds, and the year is dropped: any instant on 5 April gives "04-05".
        return new SimpleDateFormat("MM-dd").format(new Date(time));
    }

    /**
     * 获得这是周几
     */
    public static String getDayOfWeek(String time) throws ParseException {
        // Throws ParseException when the text does not begin with a yyyy-MM-dd date.
        Date date=parseShortDate(time);
        // "EEEE" gives the full weekday name in the default locale, so the text depends on the
        // device language.
        SimpleDateFormat simpleDateformat=new SimpleDateFormat("EEEE");
        String dayOfWeek=simpleDateformat.format(date);
        return dayOfWeek;
    }

    /**
     * 获得第二天
     */
    public static String getNextDay(String time) throws ParseException {
        Date date=parseShortDate(time);
        Calendar cal=Calendar.getInstance(Locale.CHINA);
        cal.setTime(date);
        int day=cal.get(Calendar.DATE);
        // Calendar is lenient by default, so day+1 past the month end rolls over: "2016-04-30"
        // becomes "2016-05-01".
        cal.set(Calendar.DATE,day+1);
        return formatShortDate(cal.getTime());
    }

    /**
     * 获得前一天的日期
     * @param time 时间格式为("yyyy-MM-dd")
     * @return 前一天的时间(格式为("yyyy-MM-dd"))
     */
    public static String getPreDay(String time) throws ParseException {
        Date date=parseShortDate(time);
        Calendar cal=Calendar.getInstance(Locale.CHINA);
        cal.setTime(date);
        int day=cal.get(Calendar.DATE);
        // Day 0 rolls back to the last day of the previous month: "2016-05-01" gives "2016-04-30".
        cal.set(Calendar.DATE,day-1);
        return formatShortDate(cal.getTime());
    }

    /**
     * 获取当前周的周一
     */
    public static String getCurMondy() {
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        // Moves to Monday within the calendar's current week and keeps the current time of day;
        // which week counts as current depends on the first day of week of the calendar built for
        // Locale.CHINA.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return formatShortDate(cal.getTime());
    }


    /**
     * 获取当前周的周日
     */
    public static String getCurSunday() {
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        // The Sunday set within the current week is then pushed 7 days later.
        cal.add(Calendar.DAY_OF_MONTH, 7);
        return formatShortDate(cal.getTime());
    }

    /**
     * 获取下周的周一
     *
     * @return 日期
     */
    public static String getNextMondy() {
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        // 获取当前日期
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);// 设置成星期一
        // Adds one week to this week's Monday.
        cal.add(Calendar.DAY_OF_MONTH, 7);
        return formatShortDate(cal.getTime());
    }

    /**
     * 获取下周的周日
     *
     * @return 日期
     */
    public static String getNextSunday() {
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        // 获取当前日期
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);// 设置成星期日
        // Pushes this week's Sunday 14 days later, one week beyond the result of getCurSunday.
        cal.add(Calendar.DAY_OF_MONTH, 14);
        return formatShortDate(cal.getTime());
    }

    /**
     * 格式化短日
     */
    public static String formatShortDate(long time) {
        // Takes milliseconds since the epoch, unlike the seconds taken by formatDateTimeAsYMD.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /**
     * 格式化短日
     */

    public static String formatShortDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * @param strDate 日期字符串
     */
    public static Date parseShortDate(String strDate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The formatter is lenient by default, so "2016-02-30" parses as 2016-03-01, and any text
        // after the date is ignored.
        return sdf.parse(strDate);
    }

    /**
     * Takes epoch seconds, not milliseconds, and drops the year and seconds in the "MM-dd HH:mm"
     * result.
     */
    public static String formatShortDateTimeNoSec(long time) {

        Date date = UnixTime2Date(time);
        return dateToString(date, "MM-dd HH:mm");
    }

    /**
     * 作用描述：把Unix时间转化成Date
     */
    public static Date UnixTime2Date(long time) {
        // Seconds times 1000 gives milliseconds as a long: 1460000000 becomes 1460000000000.
        return new Date(time * 1000L);
    }

    /**
     * 作用描述：把Date转换为Unix时间
     */
    public static long Date2UnixTime(Date date) {
        // A null date maps to 0, and the division truncates sub-second milliseconds: 1999 ms gives
        // 1.
        if (date == null)
            return 0L;
        return date.getTime() / 1000L;
    }

    /**
     * 格式化日期
     *
     * @param srcStr     原字符串（如：20100820）
     * @return （如：2010-08-20）
     */
    public static String formatDate(String srcStr, String suffixYear, String suffixMon1, String suffixDay) {
        // Input that is null, empty or not exactly 8 characters yields "", and the digits are not
        // checked; "20100820" with "/", "/", "" gives "2010/08/20".
        String destStr = "";
        if (!TextUtils.isEmpty(srcStr) && srcStr.length() == 8) {
            StringBuffer sbuf = new StringBuffer(20);
            sbuf.append(srcStr.subSequence(0, 4)); //yyyy
            sbuf.append(suffixYear);
            sbuf.append(srcStr.subSequence(4, 6)); //MM
            sbuf.append(suffixMon1);
            sbuf.append(srcStr.subSequence(6, 8)); //dd
            sbuf.append(suffixDay);
            destStr = sbuf.toString();
        }
        return destStr;
    }

    /**
     * 格式化 日期
     *
     * @param srcStr     原字符串（如：20100820）
     * @return （如：8月20日）
     */
    public static String formatDate(String srcStr, String suffix1, String srffix2) {
        String destStr = "";

        if (!TextUtils.isEmpty(srcStr) && srcStr.length() == 8) {
            StringBuffer sbuf = new StringBuffer(20);

            // A leading zero is dropped from both month and day: "20100805" with suffixes "月" and
            // "日" gives "8月5日".
            if (srcStr.subSequence(4, 5).equals("0")) {
                sbuf.append(srcStr.subSequence(5, 6));    //M
            } else {
                sbuf.append(srcStr.subSequence(4, 6));    //MM
            }

            sbuf.append(suffix1);

            if (srcStr.subSequence(6, 7).equals("0")) {
                sbuf.append(srcStr.subSequence(7, 8));    //d
            } else {
                sbuf.append(srcStr.subSequence(6, 8));    //dd
            }

            sbuf.append(srffix2);
            destStr = sbuf.toString();
        }
        return destStr;
    }

    /**
     * 格式化日期
     *
     * @param srcStr 原字符串（如：20100820）
     * @return （如：2010-08-20）
     */
    public static String formatDate(String srcStr) {
        // The day suffix is empty, so "20100820" gives "2010-08-20".
        return formatDate(srcStr, "-", "-", "");
    }

    /**
     * 时间和日期的格式化
     *
     * @param srcStr 包括时间和日期信息的日期字符串（如：20100820120000）
     * @return （如：2010-08-20 12:00:00）
     */
    public static String formatDateTime(String srcStr) {
        String destStr = "";
        // Only exactly 14 characters are accepted; "20100820120000" gives "2010-08-20 12:00:00".
        if (!TextUtils.isEmpty(srcStr) && srcStr.length() == 14) {
            StringBuffer sbuf = new StringBuffer(30);
            sbuf.append(srcStr.subSequence(0, 4)); //yyyy
            sbuf.append("-");
            sbuf.append(srcStr.subSequence(4, 6)); //MM
            sbuf.append("-");
            sbuf.append(srcStr.subSequence(6, 8)); //dd
            sbuf.append(" ");
            sbuf.append(srcStr.subSequence(8, 10));  //hh
            sbuf.append(":");
            sbuf.append(srcStr.subSequence(10, 12));  //mm
            sbuf.append(":");
            sbuf.append(srcStr.subSequence(12, 14));  //ss
            destStr = sbuf.toString();
        }
        return destStr;
    }

    /**
     * 时间和日期的格式化
     *
     * @param srcStr     包括时间和日期信息的日期字符串（如：20100820120000）
     * @return （如：2010-08-20 12:00）
     */
    public static String formatDateTime(String srcStr, String suffixYear, String suffixMon, String suffixDay) {
        String destStr = "";
        // Uses the same slicing as formatDateTime(String), but the caller supplies the date
        // separators, a space always follows the day suffix, and the seconds in characters 12-13
        // are dropped.
        if (!TextUtils.isEmpty(srcStr) && srcStr.length() == 14) {
            StringBuffer sbuf = new StringBuffer(30);
            sbuf.append(srcStr.subSequence(0, 4));    //yyyy
            sbuf.append(suffixYear);                  //-
            sbuf.append(srcStr.subSequence(4, 6));    //MM
            sbuf.append(suffixMon);                     //-
            sbuf.append(srcStr.subSequence(6, 8));    //dd
            sbuf.append(suffixDay);                    //-
            sbuf.append(" ");
            sbuf.append(srcStr.subSequence(8, 10));   //hh
            sbuf.append(":");
            sbuf.append(srcStr.subSequence(10, 12));  //mm
            destStr = sbuf.toString();
        }
        return destStr;
    }

    /**
     * 把unix 时间转换成指定格式的
     *
     * @param time 秒
     * @return yyyy-MM-dd
     */
    public static String formatDateTimeAsYMD(long time) {
        // time is in seconds, converted through UnixTime2Date.
        return dateToString(UnixTime2Date(time), "yyyy-MM-dd");
    }

    /**
     * 把unix 时间转换成指定格式的
     *
     * @param time 秒
     * @return yyyy-MM-dd HH:mm
     */
    public static String formatFullDateTime(long time) {
        return dateToString(UnixTime2Date(time), "yyyy-MM-dd HH:mm");
    }


    /**
     * 把数据的时间格式化为 ："MM-dd HH:mm"
     *
     * @param srcStr srcStr data 格式为 ："yyyy-MM-dd HH:mm:ss"
     * @return (格式为 ："MM-dd HH:mm")
     */
    public static String formatShortDateTime(String srcStr) {
        String destStr = "";
        // Characters 5 to 15 of "2010-08-20 12:00:00" are "08-20 12:00"; any other length gives
        // "".
        if (!TextUtils.isEmpty(srcStr) && srcStr.length() == 19) {
            StringBuffer sbuf = new StringBuffer(30);
            sbuf.append(srcStr.subSequence(5, 16));
            destStr = sbuf.toString();
        }
        return destStr;
    }

    /**
     * 把数据的时间格式化为 日期时间对象xxxx-xx-xx xx:xx:xx 为xxxxxxxx xx:xx
     *
     * @param strDate strDate 格式为 ："yyyy-MM-dd HH:mm:ss"
     * @return (格式为 ："yyyyMMdd HH:mm")
     */
    public static String formatShortDateTime2(String strDate) {
        String destStr = "";
        if (!TextUtils.isEmpty(strDate) && strDate.length() == 19) {
            StringBuffer sbuf = new StringBuffer(30);
            // Removes both dashes and the seconds: "2010-08-20 12:00:00" gives "20100820 12:00",
            // keeping the space at index 10.
            sbuf.append(strDate.subSequence(0, 4));
            sbuf.append(strDate.subSequence(5, 7));
            sbuf.append(strDate.subSequence(8, 10));
            sbuf.append(strDate.subSequence(10, 16));
            destStr = sbuf.toString();
        }
        return destStr;
    }

    /**
     * 格式化长短文本 "yyyy年MM月dd日"
     */
    public static String formatLongDateTimeNoSec(long time) {
        // Takes epoch seconds and yields only the date part, such as "2010年08月20日".
        Date date = UnixTime2Date(time);
        return dateToString(date, "yyyy年MM月dd日");
    }

    /**
     * 将时间以制定格式进行显示
     */
    public static String formatTime(long time) {
        // Takes milliseconds; zero or negative values give "" instead of a date near the epoch.
        if (time <= 0) {
            return "";
        }
        return dateToString(new Date(time), "yyyy年MM月dd日 HH:mm");
    }


    /**
     * 将“年月日”描述的时间转换成unix时间
     *
     * @param time xxxx-xx-xx
     */
    public static long YMD2UnitTime(String time) throws ParseException {
        // Null or empty input returns 0 without parsing; other text that does not start with a
        // date throws ParseException.
        if (TextUtils.isEmpty(time))
            return 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = sdf.parse(time);
        // The result is in seconds, at local midnight of the given day.
        return Date2UnixTime(date);
    }

    /**
     * 将date转换成字符串
     */
    public static String dateToString(Date date) {
        return dateToString(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 将date转换成字符串
     *
     * @param format   String 格式
     * @return String 时间
     */
    public static String dateToString(Date date, String format) {
        try {
            // Any exception, such as one from a null date or an invalid pattern, is caught and
            // returned as "".
            return new SimpleDateFormat(format).format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 日历转换成字符串
     */
    public static String CalendarToString(Calendar calendar) {
        try {
            // A null calendar also ends in "" through the catch; the pattern used is "yyyy-MM-dd
            // HH:mm:ss".
            return dateToString(calendar.getTime());
        } catch (Exception e) {
            return "";
        }
    }


}
