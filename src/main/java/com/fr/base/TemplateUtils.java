package com.fr.base;

import com.fr.general.GeneralUtils;
import com.fr.script.Calculator;
import com.fr.stable.UtilEvalError;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills text templates: each ${...} is replaced by the value of the model entry of that name, or
 * else by the value of the formula it holds, worked out by a calculator. ${servletURL} thus reads
 * the thread's saved parameter servletURL. What can't be worked out becomes "".
 */
public class TemplateUtils {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^{}]*)\\}");

    private TemplateUtils() {
    }

    /**
     * The text filled with a calculator of the thread's saved parameters.
     */
    public static String render(String text) {
        return render(text, Calculator.createCalculator());
    }

    public static String render(String text, Calculator calculator) {
        return fill(text, Collections.emptyMap(), calculator);
    }

    /**
     * The text filled with the calculator (e-mail texts, i18n texts).
     */
    public static String renderTpl(Calculator calculator, String text) {
        return fill(text, Collections.emptyMap(), calculator);
    }

    /**
     * The text of a rich-text cell filled with the calculator.
     */
    public static String renderExtendTpl(Calculator calculator, String text) {
        return fill(text, Collections.emptyMap(), calculator);
    }

    /**
     * The class-path resource at path, filled from the model (then from formulas).
     */
    public static String renderTemplate(String path, Map model) throws IOException {
        String text = BaseUtils.readResourceAsString(path);
        if (text == null) {
            throw new IOException("No template " + path);
        }
        return fill(text, model, Calculator.createCalculator());
    }

    /**
     * Writes the class-path resource at path, filled from the map, to out.
     */
    public static void dealWithTemplate(String path, PrintWriter out, Map map) throws IOException {
        out.print(renderTemplate(path, map));
        out.flush();
    }

    /**
     * Writes the template read from reader, filled with the thread's saved parameters, to out.
     */
    public static void dealWithTemplate(Reader reader, PrintWriter out) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        int n;
        while ((n = reader.read(buf)) > 0) {
            sb.append(buf, 0, n);
        }
        out.print(render(sb.toString()));
        out.flush();
    }

    private static String fill(String text, Map model, Calculator calculator) {
        if (text == null) {
            return null;
        }
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String key = m.group(1).trim();
            Object value;
            if (model != null && model.containsKey(key)) {
                value = model.get(key);
            } else {
                try {
                    value = calculator.evalValue(key);
                    if (value == null) {
                        value = calculator.resolveVariable("$" + key);
                    }
                } catch (UtilEvalError e) {
                    value = null;
                }
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : GeneralUtils.objectToString(value)));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
