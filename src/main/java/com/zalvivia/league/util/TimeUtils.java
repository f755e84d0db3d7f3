/*
 * Converts between Date objects, millisecond or second timestamps and formatted strings, and
 * shifts dates by days or months. Each method builds its own SimpleDateFormat or Calendar, so no
 * formatter is shared between threads. All of them use the device's default time zone and locale.
 * Parse failures are printed and replaced by a fallback return value rather than thrown.
 */
package com.zalvivia.league.util;

import android.text.TextUtils;

import com.zalvivia.league.StringDecryptor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtils {

    public static final String FORMAT_yyyyMMdd_CN = StringDecryptor.decrypt("");
    public static final String FORMAT_yyyyMMdd_1 = StringDecryptor.decrypt("");
    public static final String FORMAT_yyyyMMdd_2 = StringDecryptor.decrypt("");
    public static final String FORMAT_yyyyMMdd_3 = StringDecryptor.decrypt("");
    public static final String FORMAT_yyyyMMdd_4 = StringDecryptor.decrypt("");
    public static final String FORMAT_yyyyMMdd_5 = StringDecryptor.decrypt("");
    public static final String FORMAT_yyyyMMddHHmmss = StringDecryptor.decrypt("");

    public static String format(Date date, String format) {
        // A null date formats the current time instead of failing.
        if (date == null) {
            date = new Date();
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    public static String format(long timeStamp, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(timeStamp));
    }

    public static String formatBySecond(long timeStamp, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // timeStamp is in seconds, so 90 becomes 90000 ms before formatting.
        return sdf.format(new Date(timeStamp * 1000));
    }

    public static String date2TimeStamp(String data, String dateFormatStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormatStr);
            // The result is in whole seconds, because dividing the millisecond time by 1000 drops
            // the remainder. Any exception, such as a bad pattern or null or unparseable text,
            // goes to the catch.
            long time = sdf.parse(data).getTime() / 1000;
            return String.valueOf(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return StringDecryptor.decrypt("");
    }

    public static long date2Millisecond(String data, String dateFormatStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormatStr);
            return sdf.parse(data).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 is also the epoch instant itself, so callers cannot tell a failure from that time.
        return 0l;
    }

    public static String subtractMonth(long timeStamp, int months, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        // The input timeStamp is in seconds. Calendar.add clamps to the last valid day, so taking
        // one month from the 31st lands on the 30th when the earlier month has 30 days.
        calendar.setTime(new Date(timeStamp * 1000));
        calendar.add(Calendar.MONTH, 0 - months);
        return sdf.format(calendar.getTime());
    }

    public static String addMonth(long timeStamp, int months, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeStamp * 1000));
        calendar.add(Calendar.MONTH, months);
        return sdf.format(calendar.getTime());
    }

    public static String subtractDay(long timeStamp, int days, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeStamp * 1000));
        // With add, DAY_OF_MONTH behaves the same as the DAY_OF_YEAR used by addDay: overflow
        // carries into the month and the year.
        calendar.add(Calendar.DAY_OF_MONTH, 0 - days);
        return sdf.format(calendar.getTime());
    }

    public static String addDay(long timeStamp, int days, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeStamp * 1000));
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return sdf.format(calendar.getTime());
    }

    public static int getCurrentMonthLastDay() {
        Calendar a = Calendar.getInstance();
        // Setting day 1 and then rolling back one day wraps around inside the same month, because
        // roll never changes larger fields. The result is that month's last day, for example 30 in
        // a 30-day month.
        a.set(Calendar.DATE, 1);
        a.roll(Calendar.DATE, -1);
        return a.get(Calendar.DATE);
    }

    public static int getMonthLastDay(int year, int month) {
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        // month is 1-based here while Calendar.MONTH is 0-based, so month 2 maps to index 1.
        a.set(Calendar.MONTH, month - 1);
        a.set(Calendar.DATE, 1);
        a.roll(Calendar.DATE, -1);
        return a.get(Calendar.DATE);
    }

    /**
     * 对日期进行加n天处理
     *
     * @param date 当前日期
     */
    public static Date plusDate(Date date, int n) {
        if (date == null) {
            date = new Date();
        }
        Calendar cd = new GregorianCalendar();
        cd.setTime(date);
        // A negative n moves the date back, and a null date counts from the current time.
        cd.add(Calendar.DATE, n);
        return cd.getTime();
    }

    public static long getDateFormatLong(String date, String format) {
        // Null or empty text returns 0 without parsing. Otherwise the method behaves like
        // date2Millisecond.
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
