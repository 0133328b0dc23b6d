package com.fr.general;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Default settings of the program's output.
 */
public class DefaultValues {

    private String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";

    /**
     * @return the default font of texts, see {@link FRFont#getInstance()}
     */
    public FRFont getFRFont() {
        return FRFont.getInstance();
    }

    /**
     * @return a new format of the default date-time pattern, "yyyy-MM-dd HH:mm:ss"
     */
    public DateFormat getDateTimeFormat() {
        return new SimpleDateFormat(this.dateTimeFormat);
    }
}
