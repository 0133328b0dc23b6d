package com.fr.base;

import com.fr.data.PresentationType;
import com.fr.general.GeneralUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;

import javax.imageio.ImageIO;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Helpers of the report engine for values: conversion, formulas, database large objects and
 * fonts.
 */
public class Utils {

    private Utils() {
    }

    /**
     * @return the text of a value; null gives an empty text
     */
    public static String objectToString(Object value) {
        return GeneralUtils.objectToString(value);
    }

    /**
     * @see GeneralUtils#objectToNumber(Object, boolean)
     */
    public static Number objectToNumber(Object value, boolean returnNull) {
        return GeneralUtils.objectToNumber(value, returnNull);
    }

    /**
     * @return the number of a decimal text, or null when it is no number
     */
    public static Number string2Number(String text) {
        return GeneralUtils.string2Number(text);
    }

    /**
     * @return the number without trailing zeros or exponent, like "210" for 210.0f
     */
    public static String convertNumberStringToString(Number number) {
        return GeneralUtils.convertNumberStringToString(number);
    }

    /**
     * Replaces every occurrence of a text, taken literally.
     *
     * @return the text with the replacements; null stays null
     */
    public static String replace(String text, String target, String replacement) {
        if (text == null || target == null || target.length() == 0) {
            return text;
        }
        return text.replace(target, replacement == null ? "" : replacement);
    }

    /**
     * Evaluates a formula with the calculator and keeps the result in the formula. Values that
     * are no formula are left alone; an evaluation error is logged.
     */
    public static void dealFormulaValue(Object value, CalculatorProvider calculator) {
        if (value instanceof BaseFormula) {
            BaseFormula formula = (BaseFormula) value;
            try {
                formula.setResult(formula.evalValue(calculator));
            } catch (UtilEvalError e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Turns database large objects into plain values: a Clob into its text, a Blob into its
     * bytes, and bytes into an image when they are to be shown as one and hold an image.
     *
     * @param value       the value
     * @param showAsImage whether bytes are shown as an image
     * @param type        where the value is presented
     * @return the plain value
     */
    public static Object resolveOtherValue(Object value, boolean showAsImage, PresentationType type) {
        try {
            if (value instanceof Clob) {
                return readClob((Clob) value);
            }
            if (value instanceof Blob) {
                Blob blob = (Blob) value;
                value = blob.getBytes(1, (int) blob.length());
            }
        } catch (SQLException | IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return value;
        }
        if (showAsImage && value instanceof byte[]) {
            try {
                Object image = ImageIO.read(new ByteArrayInputStream((byte[]) value));
                if (image != null) {
                    return image;
                }
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        return value;
    }

    /**
     * @return the font family names of this machine that reports can use
     */
    public static String[] getAvailableFontFamilyNames4Report() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    }

    private static String readClob(Clob clob) throws SQLException, IOException {
        StringBuilder sb = new StringBuilder();
        try (Reader reader = clob.getCharacterStream()) {
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
        }
        return sb.toString();
    }
}
