/*
 * Formats server timestamps for display, either as fixed patterns or as relative labels. The
 * relative forms compare against the current clock. The day-based forms go through daysAgo, which
 * reduces both times to local midnight with startOfDay, so they count calendar days rather than
 * 24-hour spans.
 */
package cn.zendenor.uutuijian.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Units: formatDateTime and formatDay take epoch milliseconds; formatRelativeTime,
 * formatRelativeTimeToday and formatRelativeDate take epoch seconds (the server's time strings).
 */
public final class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    public static Date now() {
        return new Date();
    }

    /** Last millisecond of today, local time. */
    public static long getEndOfDayMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // Uses the device's default time zone, as every Calendar lookup here does.
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    /** Milliseconds to "yyyy-MM-dd HH:mm". */
    public static String formatDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** Milliseconds to "yyyy-MM-dd". */
    public static String formatDay(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** Seconds to "刚刚", "N分钟前", "N小时前" (under a day), "昨天", or "MM-dd". */
    public static String formatRelativeTime(long seconds) {
        long millis = seconds * 1000L;
        long diff = System.currentTimeMillis() - millis;
        // A future time gives a negative diff, so it also reads as "刚刚".
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        // The hour check runs before the calendar-day check, so a time 20 hours ago on the
        // previous date shows "20小时前", not "昨天"; only times at least 24 hours old can reach "昨天".
        // Division truncates, so 3 h 40 min shows 3小时前.
        if (diff < 24 * HOUR) {
            return diff / HOUR + "小时前";
        }
        if (daysAgo(millis) == 1) {
            return "昨天";
        }
        return format("MM-dd", millis);
    }

    /** Seconds to "今天", "昨天", or "MM-dd". */
    public static String formatRelativeTimeToday(long seconds) {
        long millis = seconds * 1000L;
        long days = daysAgo(millis);
        if (days <= 0) {
            return "今天";
        }
        if (days == 1) {
            return "昨天";
        }
        return format("MM-dd", millis);
    }

    /** Seconds to "今天", "昨天", or "N天前" by calendar day. */
    public static String formatRelativeDate(long seconds) {
        long days = daysAgo(seconds * 1000L);
        if (days <= 0) {
            return "今天";
        }
        if (days == 1) {
            return "昨天";
        }
        return days + "天前";
    }

    /** Whole calendar days between the given day and today (0 for today, negative for future). */
    private static long daysAgo(long millis) {
        // Rounding absorbs days that are not exactly 24 hours long, such as daylight-saving
        // changes in the default zone, so a midnight-to-midnight gap of 23 or 25 hours still
        // counts as one day.
        return Math.round((startOfDay(System.currentTimeMillis()) - startOfDay(millis)) / (double) (24 * HOUR));
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static String format(String pattern, long millis) {
        // A new formatter is built per call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
