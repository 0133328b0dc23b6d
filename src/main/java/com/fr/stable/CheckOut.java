package com.fr.stable;

/**
 * The kinds of objects the web output checks out to the session, so that the page can load them
 * by URL. Each kind has the class name by which output code asks for it.
 */
public enum CheckOut {
    CHECKOUTFORMLET("formlet"),
    CHECKOUTREPORTLET("reportlet"),
    CHECKOUTWIDGET("widget"),
    CHECKOUTIMAGE("image"),
    /**
     * Any other class name.
     */
    CHECKOUTOTHER("");

    private final String value;

    CheckOut(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * @param value the class name, like "image"
     * @return the kind of that name (case ignored), or {@link #CHECKOUTOTHER}
     */
    public static CheckOut getByValue(String value) {
        for (CheckOut checkOut : values()) {
            if (checkOut != CHECKOUTOTHER && checkOut.value.equalsIgnoreCase(value)) {
                return checkOut;
            }
        }
        return CHECKOUTOTHER;
    }
}
