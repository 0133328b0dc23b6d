package com.fr.data.util.function;

import com.fr.stable.script.CalculatorKey;

/**
 * The data set of the current context: the names of the data sets being expanded, innermost last,
 * kept on the calculator under CUR_DSNAME.
 */
public class CurrentContextDataSetFunction {

    public static final CalculatorKey CUR_DSNAME = CalculatorKey.createKey("CUR_DSNAME");

    private CurrentContextDataSetFunction() {
    }
}
