/*
 * Holds fixed arrays of HyperLinkPara, one for each kind of chart, listing its parameters in the
 * order given. Common entries such as SERIES and VALUE are the same objects in several arrays.
 * HyperLinkPara's fields are final and getFormula builds a new formula on each call, so this
 * sharing does not let one chart change another's parameter. The private constructor keeps the
 * class from being instantiated.
 */
package com.fr.extended.chart;

/**
 * The hyperlink parameters each kind of chart offers.
 */
public class HyperLinkParaHelper {

    private static final HyperLinkPara CATEGORY = new HyperLinkPara("Category", "=CATEGORY", "categoryName");
    private static final HyperLinkPara SERIES = new HyperLinkPara("Series", "=SERIES", "seriesName");
    private static final HyperLinkPara VALUE = new HyperLinkPara("Value", "=VALUE", "value");
    private static final HyperLinkPara NAME = new HyperLinkPara("Name", "=NAME", "name");
    /**
     * Reads the same JSON key "name" as NAME and differs from it only in its name and formula.
     */
    private static final HyperLinkPara AREA_NAME = new HyperLinkPara("Area_Name", "=AREA_NAME", "name");

    /**
     * Category, series and value.
     */
    public static final HyperLinkPara[] ORIGINAL_NORMAL = {CATEGORY, SERIES, VALUE};

    /**
     * Series, x, y and size of scatter and bubble points.
     */
    public static final HyperLinkPara[] BUBBLE = {
            SERIES, new HyperLinkPara("X", "=X", "x"), new HyperLinkPara("Y", "=Y", "y"), new HyperLinkPara("Size", "=SIZE", "size")
    };

    /**
     * A funnel point has no category, only a series and a value.
     */
    public static final HyperLinkPara[] FUNNEL = {SERIES, VALUE};

    /**
     * The next three arrays hold the same parameters: name, series and value.
     */
    public static final HyperLinkPara[] MULTI_PIE = {NAME, SERIES, VALUE};

    public static final HyperLinkPara[] STRUCTURE = {NAME, SERIES, VALUE};

    public static final HyperLinkPara[] WORD_CLOUD = {NAME, SERIES, VALUE};

    /**
     * The series plus five task values; each JSON key, such as processesId for Processes, is given
     * explicitly.
     */
    public static final HyperLinkPara[] GANTT = {
            SERIES, new HyperLinkPara("Processes", "=PROCESSES", "processesId"),
            new HyperLinkPara("Start_Time", "=START_TIME", "startTime"), new HyperLinkPara("End_Time", "=END_TIME", "endTime"),
            new HyperLinkPara("Duration", "=DURATION", "duration"), new HyperLinkPara("Progress", "=PROGRESS", "progress")
    };

    public static final HyperLinkPara[] MAP = {AREA_NAME, SERIES, VALUE};

    /**
     * The start and end areas read the fromName and toName keys of the point.
     */
    public static final HyperLinkPara[] LINE_MAP = {
            new HyperLinkPara("Start_Area_Name", "=START_AREA_NAME", "fromName"),
            new HyperLinkPara("End_Area_Name", "=END_AREA_NAME", "toName"), SERIES, VALUE
    };

    /**
     * A drill tool hands on only the area name.
     */
    public static final HyperLinkPara[] DRILL_TOOLS = {AREA_NAME};

    public static final HyperLinkPara[] BOX_DETAILED = {CATEGORY, SERIES, VALUE};

    /**
     * Seven parameters: category, series and the five box statistics from max down to min.
     */
    public static final HyperLinkPara[] BOX_RESULT = {
            CATEGORY, SERIES, new HyperLinkPara("Max", "=MAX", "max"), new HyperLinkPara("Q3", "=Q3", "q3"),
            new HyperLinkPara("Median", "=MEDIAN", "median"), new HyperLinkPara("Q1", "=Q1", "q1"), new HyperLinkPara("Min", "=MIN", "min")
    };

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private HyperLinkParaHelper() {
    }
}
