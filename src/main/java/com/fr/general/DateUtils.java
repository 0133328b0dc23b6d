package com.fr.general;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date formats and conversions.
 */
public class DateUtils {

    /**
     * Date only, "yyyy-MM-dd".
     */
    public static final DateFormat DATEFORMAT1 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Date only, "yyyy/MM/dd".
     */
    public static final DateFormat DATEFORMAT2 = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * The format of a date without time in Excel exports, "yyyy-MM-dd".
     */
    public static final DateFormat DATEFORMAT_EXCEL = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Date and time, "yyyy-MM-dd HH:mm:ss".
     */
    public static final DateFormat DATETIMEFORMAT2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Time only, "HH:mm:ss".
     */
    public static final DateFormat TIMEFORMAT = new SimpleDateFormat("HH:mm:ss");

    /**
     * The patterns tried when a text is read as a date, most precise first.
     */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyyMMdd", "HH:mm:ss"
    };

    private DateUtils() {
    }

    /**
     * @param year  the year
     * @param month the month, from 1
     * @param day   the day of the month, from 1
     * @return the date at midnight
     */
    public static Date createDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTime();
    }

    /**
     * Reads a text as a date in one of the usual patterns ("yyyy-MM-dd HH:mm:ss",
     * "yyyy/MM/dd", "yyyyMMdd" ...).
     *
     * @param text       the text
     * @param returnNull what a text that is no date gives: null when true, else now
     * @return the date
     */
    public static Date string2Date(String text, boolean returnNull) {
        if (text != null) {
            String s = text.trim();
            for (String pattern : PATTERNS) {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                format.setLenient(false);
                ParsePosition pos = new ParsePosition(0);
                Date date = format.parse(s, pos);
                if (date != null && pos.getIndex() == s.length()) {
                    return date;
                }
            }
        }
        return returnNull ? null : new Date();
    }

    /**
     * Turns a value into a date: a date stays, a number is taken as milliseconds, a text is read
     * by {@link #string2Date(String, boolean)}.
     *
     * @param returnNull what a value that is no date gives: null when true, else now
     */
    public static Date object2Date(Object value, boolean returnNull) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        if (value != null) {
            return string2Date(value.toString(), returnNull);
        }
        return returnNull ? null : new Date();
    }
}
