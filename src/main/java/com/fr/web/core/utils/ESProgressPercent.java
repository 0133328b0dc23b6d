package com.fr.web.core.utils;

/**
 * The progress of a long submit. The caller puts one in the parameter map under
 * {@link #ES_PROCESS_TAG}; the submit reports on it the number of steps to do and the step it is
 * at, and the caller reads the percentage done.
 */
public class ESProgressPercent {

    /**
     * Key of the progress in a parameter map and on a calculator.
     */
    public static final String ES_PROCESS_TAG = "__es_process_tag__";

    private short stage;
    private int total;
    private int current;

    /**
     * Reports on a progress; nothing happens when there is none.
     *
     * @param progress the progress, may be null
     * @param stage    the stage of the work the numbers belong to
     * @param isTotal  true to set the number of steps, false to set the step reached
     * @param value    the number of steps or the step reached
     */
    public static void set(ESProgressPercent progress, short stage, boolean isTotal, int value) {
        if (progress == null) {
            return;
        }
        synchronized (progress) {
            progress.stage = stage;
            if (isTotal) {
                progress.total = value;
                progress.current = 0;
            } else {
                progress.current = value;
            }
        }
    }
}
