package com.fr.stable;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Basic helpers of the program: formulas, numbers, colors, paths, reflection and copying.
 */
public class StableUtils {

    private StableUtils() {
    }

    /**
     * A text is a formula when it starts with '='.
     *
     * @param text the text, null is no formula
     * @return whether it can be evaluated as a formula
     */
    public static boolean canBeFormula(String text) {
        return text != null && text.length() > 0 && text.charAt(0) == '=';
    }

    /**
     * @param value a number
     * @return the text of an infinite or not-a-number value ("Infinity", "-Infinity", "NaN"),
     * or an empty text for a finite number or no number
     */
    public static String checkInfinity(Object value) {
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (Double.isInfinite(d) || Double.isNaN(d)) {
                return Double.toString(d);
            }
        }
        return StringUtils.EMPTY;
    }

    /**
     * @return whether the text is a decimal number, like "-12.5" or "3e2"
     */
    public static boolean isNumber(String text) {
        if (text == null || text.trim().length() == 0) {
            return false;
        }
        try {
            Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        char last = text.trim().charAt(text.trim().length() - 1);
        return Character.isDigit(last) || last == '.';
    }

    /**
     * Loads a class through the thread's context class loader, falling back on this class's.
     */
    public static Class<?> classForName(String name) throws ClassNotFoundException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null) {
            try {
                return Class.forName(name, true, loader);
            } catch (ClassNotFoundException e) {
                // fall back on the loader of the program
            }
        }
        return Class.forName(name);
    }

    /**
     * Copies a ListMap: the map is new, each value is copied by {@link #cloneObject(Object)}.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ListMap cloneListMap(ListMap map) throws CloneNotSupportedException {
        if (map == null) {
            return null;
        }
        ListMap copy = new ListMap(map.size());
        for (int i = 0; i < map.size(); i++) {
            copy.put(map.getKeyByIndex(i), cloneObject(map.getByIndex(i)));
        }
        return copy;
    }

    /**
     * Copies a value: arrays item by item, cloneable objects by their public clone; values
     * that can't be cloned (strings, numbers ...) are returned as they are.
     */
    public static Object cloneObject(Object object) throws CloneNotSupportedException {
        if (object == null) {
            return null;
        }
        if (object.getClass().isArray()) {
            int length = Array.getLength(object);
            Object copy = Array.newInstance(object.getClass().getComponentType(), length);
            for (int i = 0; i < length; i++) {
                Array.set(copy, i, object.getClass().getComponentType().isPrimitive()
                        ? Array.get(object, i) : cloneObject(Array.get(object, i)));
            }
            return copy;
        }
        if (object instanceof FCloneable) {
            return ((FCloneable) object).clone();
        }
        if (object instanceof Cloneable) {
            try {
                Method clone = object.getClass().getMethod("clone");
                return clone.invoke(object);
            } catch (NoSuchMethodException e) {
                return object;
            } catch (Exception e) {
                CloneNotSupportedException ex = new CloneNotSupportedException(e.getMessage());
                ex.initCause(e);
                throw ex;
            }
        }
        return object;
    }

    /**
     * @param a a sorted array
     * @param b a sorted array
     * @return the sorted values in both
     */
    public static int[] intersectSortedIntArray(int[] a, int[] b) {
        if (a == null || b == null) {
            return new int[0];
        }
        int[] result = new int[Math.min(a.length, b.length)];
        int i = 0;
        int j = 0;
        int n = 0;
        while (i < a.length && j < b.length) {
            if (a[i] < b[j]) {
                i++;
            } else if (a[i] > b[j]) {
                j++;
            } else {
                result[n++] = a[i];
                i++;
                j++;
            }
        }
        return Arrays.copyOf(result, n);
    }

    /**
     * @return the color as a CSS color with its alpha, "rgba(r,g,b,a)"
     */
    public static String javaColor2JSColorWithAlpha(Color color) {
        if (color == null) {
            return StringUtils.EMPTY;
        }
        float alpha = Math.round(color.getAlpha() / 255f * 100) / 100f;
        return "rgba(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + alpha + ")";
    }

    /**
     * @return the color as a CSS color, "rgb(r,g,b)"; null gives an empty text
     */
    public static String javaColorToCSSColor(Color color) {
        if (color == null) {
            return StringUtils.EMPTY;
        }
        return "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
    }

    /**
     * @return the items joined with the separator
     */
    public static String join(Object[] items, String separator) {
        return StringUtils.join(items, separator);
    }

    /**
     * Makes a folder with its parents.
     *
     * @return whether the folder exists now
     */
    public static boolean mkdirs(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /**
     * Joins path parts with '/', so that exactly one separator lies between two parts; a part's
     * backslashes are taken as separators. A leading separator of the first part stays.
     */
    public static String pathJoin(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.length() == 0) {
                continue;
            }
            String p = part.replace('\\', '/');
            if (sb.length() == 0) {
                sb.append(p);
                continue;
            }
            boolean endSep = sb.charAt(sb.length() - 1) == '/';
            boolean startSep = p.charAt(0) == '/';
            if (endSep && startSep) {
                sb.append(p, 1, p.length());
            } else if (endSep || startSep) {
                sb.append(p);
            } else {
                sb.append('/').append(p);
            }
        }
        return sb.toString();
    }

    /**
     * Sets a field, also a private or inherited one, of an object.
     *
     * @throws Exception if the object has no such field or the value doesn't fit
     */
    public static void setPrivateFieldValue(Object object, String fieldName, Object value) throws Exception {
        Class<?> cls = object.getClass();
        while (cls != null) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(object, value);
                return;
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            }
        }
        throw new NoSuchFieldException(fieldName);
    }
}
