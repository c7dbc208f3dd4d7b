/*
 * Turns date-time strings, epoch millis, Date or Calendar values into relative Chinese day labels
 * with an optional time suffix, and reformats date strings between patterns. Each non-String
 * overload formats its value as "yyyy-MM-dd HH:mm:ss" and passes it to the String version. The
 * String version normalises the length, parses the result, and compares its day with today's.
 */
package com.lorvetro.evop.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    public static String getFriendlyDate(String dateStr) {
        if (dateStr == null) {
            return "";
        }
        dateStr = dateStr.trim();
        int length = dateStr.length();
        // Length picks the shape: 10 characters is date only, 16 lacks seconds, and 19 or more is
        // cut to whole seconds; any other length is returned trimmed but otherwise unchanged.
        if (length == 10) {
            dateStr = dateStr + " 00:00:00";
        } else if (length == 16) {
            dateStr = dateStr + ":00";
        } else if (length >= 19) {
            dateStr = dateStr.substring(0, 19);
        } else {
            return dateStr;
        }

        Date date;
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = simpleDateFormat.parse(dateStr);
            cal.setTime(date);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
        } catch (ParseException e) {
            // Correctly sized but unparseable input returns the normalised string, e.g. already
            // padded with " 00:00:00".
            return dateStr;
        }
        // Both dates are reduced to midnight and divided the same way, so their difference counts
        // whole days.
        int day1 = new Long(cal.getTimeInMillis() / 1000 / 60 / 60 / 24).intValue();

        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        int day2 = new Long(cal.getTimeInMillis() / 1000 / 60 / 60 / 24).intValue();

        // A positive value means a past date. Example: two days back gives "前天", four gives "4天前",
        // and more than five days in either direction falls back to yyyy-MM-dd.
        int day = day2 - day1;
        if (day >= 0) {
            if (day == 0) {
                dateStr = "今天";
            } else if (day == 1) {
                dateStr = "昨天";
            } else if (day == 2) {
                dateStr = "前天";
            } else if (day <= 5) {
                dateStr = day + "天前";
            } else {
                dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
            }
        } else {
            if (day == -1) {
                dateStr = "明天";
            } else if (day == -2) {
                dateStr = "后天";
            } else if (day >= -5) {
                dateStr = -day + "天后";
            } else {
                dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
            }
        }

        // Uses the original length, captured before padding, so date-only input gets no time,
        // while other input appends e.g. " 14:30".
        dateStr += (length == 10) ? "" : new SimpleDateFormat(" HH:mm").format(date);
        return dateStr;
    }

    public static String getFriendlyDate(long timemillis) {
        // Goes through the 19-character form, so the result always carries the " HH:mm" suffix.
        return getFriendlyDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timemillis));
    }

    public static String getFriendlyDate(Date date) {
        return date == null ? "" : getFriendlyDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
    }

    public static String getFriendlyDate(Calendar calendar) {
        return calendar == null ? "" : getFriendlyDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));
    }

    /**
     * Tries three input patterns from most to least precise, reformatting with the first that
     * parses; if none parse, the input is returned unchanged. Example: "2017-07-07" with
     * "yyyy.MM.dd" reaches the date-only parse and gives "2017.07.07".
     */
    public static String format(String datetimeStr, String formatStr) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datetimeStr);
            datetimeStr = new SimpleDateFormat(formatStr).format(date);
        } catch (ParseException e0) {
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(datetimeStr);
                datetimeStr = new SimpleDateFormat(formatStr).format(date);
            } catch (ParseException e1) {
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(datetimeStr);
                    datetimeStr = new SimpleDateFormat(formatStr).format(date);
                } catch (ParseException e2) {
                }
            }
        }

        return datetimeStr;
    }

    /**
     * Prints one sample conversion to standard output.
     */
    public static void main(String[] args) {
        System.out.println(format("2017-07-07", "yyyy.MM.dd"));
    }
}
