package com.fr.base;

/**
 * The server's tuning settings: how widget values match table data columns, caches, float
 * positions, how data is sent to the browser, and the Word export's row height adjustment.
 */
public class CustomConfig {

    private static final CustomConfig INSTANCE = new CustomConfig();

    /**
     * "case_ignore" or "case_sensitive".
     */
    private String columnMatchRuleForWidgetValue = "case_ignore";

    private int cellcaseCacheSize = 2000;

    private boolean absPositionOfFloat = false;

    private int dataTransType = 0;

    private float wordAdjustHeight = 0;

    protected CustomConfig() {
    }

    public static CustomConfig getInstance() {
        return INSTANCE;
    }

    public String getColumnMatchRuleForWidgetValue() {
        return columnMatchRuleForWidgetValue;
    }

    /**
     * How many cells a result sheet keeps in memory.
     */
    public int getCellcaseCacheSize() {
        return cellcaseCacheSize;
    }

    /**
     * Whether floating elements keep their absolute position when cells expand.
     */
    public boolean isAbsPositionOfFloat() {
        return absPositionOfFloat;
    }

    /**
     * How data is sent to the browser (0 plain).
     */
    public int getDataTransType() {
        return dataTransType;
    }

    /**
     * Points added to each row height in Word export.
     */
    public float getWordAdjustHeight() {
        return wordAdjustHeight;
    }
}
