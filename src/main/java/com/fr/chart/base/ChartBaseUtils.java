package com.fr.chart.base;

import com.fr.base.BaseFormula;
import java.awt.Image;
import java.text.Format;
import java.util.Date;
import com.fr.general.FRFont;

/**
 * TODO-DOC
 */
public class ChartBaseUtils {
    private ChartBaseUtils() {
    }

    public static String addImageAsEmb(Image image) {
        // H3-PLACEHOLDER
        return null;
    }

    public static Object date2Int(Date date, int i) {
        // H3-PLACEHOLDER
        return null;
    }

    public static String format2JS(Format format) {
        // H3-PLACEHOLDER
        return null;
    }

    public static Number formula2Number(BaseFormula baseFormula) {
        // H3-PLACEHOLDER
        return null;
    }

    public static Number formula2Number(BaseFormula baseFormula, double d) {
        // H3-PLACEHOLDER
        return null;
    }

    public static Object getLocalDefaultFont(String s) {
        // H3-PLACEHOLDER
        return null;
    }

    public static Object getCSSFontJSONWithFont(FRFont fRFont) {
        // H3-PLACEHOLDER
        return null;
    }
}
