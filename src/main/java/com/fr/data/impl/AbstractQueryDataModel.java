package com.fr.data.impl;

import com.fr.general.data.DataModel;
import com.fr.stable.script.CalculatorKey;

/**
 * A data model that runs its query a page of rows at a time instead of reading every row at once.
 */
public abstract class AbstractQueryDataModel implements DataModel {

    /**
     * Calculator attribute: the number of rows in one page of the query, an Integer.
     */
    public static final CalculatorKey DATA_PAGE_SIZE_KEY = CalculatorKey.createKey("DATA_PAGE_SIZE");
}
