package com.fr.stable.script;

/**
 * The tool of a calculation that works out cells while they are referred to.
 */
public interface ExTool {

    /**
     * The calculator attribute under which the tool of the current calculation is kept.
     */
    String TAG = "ExTool";
}
