/*
 * Supplies per-thread date formatters and a calendar-day difference between two timestamps.
 * ThreadLocal gives every thread its own SimpleDateFormat or Calendar, because those classes hold
 * mutable state. The formatters are built lazily on first request.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    private static ThreadLocal<SimpleDateFormat> dateTimeFormat;  // 线程安全的日期时间格式化
    private static ThreadLocal<SimpleDateFormat> millisFormat;    // 线程安全的毫秒级日期格式化

    private static final TimeZone timeZone = TimeZone.getTimeZone("GMT+8");  // 默认时区，GMT+8
    private static final Locale locale = Locale.CHINA;  // 默认区域设置，中国

    // 线程安全的Calendar实例
    private static final ThreadLocal<Calendar> calendarLocal = new ThreadLocal<Calendar>() {
        @Override
        public Calendar initialValue() {
            return Calendar.getInstance(getTimeZone(), getLocale());
        }
    };

    /**
     * 获取毫秒级日期时间格式化器
     */
    public static SimpleDateFormat getMillisFormat() {
        if (millisFormat == null) {
            millisFormat = new ThreadLocal<SimpleDateFormat>() {
                @Override
                public SimpleDateFormat initialValue() {
                    // No time zone is set here, so this formatter uses the device default, not the
                    // GMT+8 zone of calendarLocal.
                    return new SimpleDateFormat("yyyyMMdd HH:mm:ss.SSS", Locale.CHINA);
                }
            };
        }
        return millisFormat.get();
    }

    /**
     * 获取区域设置
     */
    public static Locale getLocale() {
        return locale;
    }

    /**
     * 获取日期时间格式化器
     */
    public static SimpleDateFormat getDateTimeFormat() {
        if (dateTimeFormat == null) {
            dateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
                @Override
                public SimpleDateFormat initialValue() {
                    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                }
            };
        }
        return dateTimeFormat.get();
    }

    /**
     * 获取时区
     */
    public static TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * 计算给定年份区间的闰年数量
     */
    private static int countLeapYears(int startYear, int endYear) {
        if (startYear > endYear) {
            return 0;
        }
        // Counts the leap years from startYear through endYear by subtracting the count up to
        // startYear - 1; for example, 2024..2024 gives 491 - 490 = 1.
        return leapYearsThrough(endYear) - leapYearsThrough(startYear - 1);
    }

    /**
     * 计算截至给定年份（含）的闰年数量
     */
    private static int leapYearsThrough(int year) {
        // Applies the Gregorian rule of every fourth year, minus centuries, plus every 400th year;
        // for 2000 this is 500 - 20 + 5 = 485.
        return year / 4 - year / 100 + year / 400;
    }

    /**
     * 计算两个日期之间的天数差
     * @param prev 第一个日期
     * @param cur 第二个日期
     * @return 天数差
     */
    public static int daysBetween(long prev, long cur) {
        // Argument order doesn't matter, so the result is never negative. It counts day changes in
        // GMT+8, not 24-hour spans.
        Calendar calendar = calendarLocal.get();

        // 计算较大的日期
        calendar.setTimeInMillis(Math.max(prev, cur));
        final int bDay = calendar.get(Calendar.DAY_OF_YEAR);
        final int bYear = calendar.get(Calendar.YEAR);

        // 计算较小的日期
        calendar.setTimeInMillis(Math.min(prev, cur));
        final int sDay = calendar.get(Calendar.DAY_OF_YEAR);
        final int sYear = calendar.get(Calendar.YEAR);

        // 返回天数差
        if (sYear != bYear) {
            // Each leap year from sYear through bYear - 1 adds one day. For example, 2024-03-01
            // (day 61) to 2025-03-01 (day 60) gives 1 + 365 + (60 - 61) = 365.
            return countLeapYears(sYear, bYear - 1) + (365 * (bYear - sYear)) + (bDay - sDay);
        } else {
            return bDay - sDay;
        }
    }
}
