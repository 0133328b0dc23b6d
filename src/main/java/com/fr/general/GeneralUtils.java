package com.fr.general;

import com.fr.stable.StableUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;

/**
 * General conversions of values.
 */
public class GeneralUtils {

    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    private GeneralUtils() {
    }

    /**
     * @return the text of a value; null gives an empty text
     */
    public static String objectToString(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * @return the value as a number, see {@link #objectToNumber(Object, boolean)}; a value that
     * is no number gives 0
     */
    public static Number objectToNumber(Object value) {
        return objectToNumber(value, false);
    }

    /**
     * Turns a value into a number: numbers stay, booleans give 1 or 0, dates their time in
     * milliseconds, texts are parsed.
     *
     * @param value      the value
     * @param returnNull what a value that is no number gives: null when true, else 0
     * @return the number
     */
    public static Number objectToNumber(Object value, boolean returnNull) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
        }
        if (value instanceof Date) {
            return Long.valueOf(((Date) value).getTime());
        }
        Number n = value == null ? null : string2Number(value.toString());
        if (n == null && !returnNull) {
            return Integer.valueOf(0);
        }
        return n;
    }

    /**
     * Parses a decimal number text: whole numbers give an Integer or Long, others a Double.
     *
     * @return the number, or null when the text is no number
     */
    public static Number string2Number(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (s.length() == 0 || !StableUtils.isNumber(s)) {
            return null;
        }
        try {
            long l = Long.parseLong(s);
            if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                return Integer.valueOf((int) l);
            }
            return Long.valueOf(l);
        } catch (NumberFormatException e) {
            return Double.valueOf(s);
        }
    }

    /**
     * @return the number without trailing zeros or exponent, like "210" for 210.0f
     */
    public static String convertNumberStringToString(Number number) {
        if (number == null) {
            return "";
        }
        double d = number.doubleValue();
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return number.toString();
        }
        BigDecimal bd = new BigDecimal(number.toString()).stripTrailingZeros();
        return bd.toPlainString();
    }

    /**
     * Makes a locale from its text, like "zh_CN" or "en-US".
     */
    public static Locale createLocale(String text) {
        if (text == null || text.trim().length() == 0) {
            return Locale.getDefault();
        }
        String[] parts = text.trim().split("[_-]");
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }

    /**
     * @return a byte count for people, like "512 B" or "1.5 MB"
     */
    public static String formatBytesSize(long size) {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0) {
            return size + " " + SIZE_UNITS[0];
        }
        return convertNumberStringToString(new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP))
                + " " + SIZE_UNITS[unit];
    }

    /**
     * Loads a class by its name.
     */
    public static Class<?> classForName(String name) throws ClassNotFoundException {
        return StableUtils.classForName(name);
    }
}
