package com.fr.report.core.expand;

import com.fr.stable.script.NameSpace;

/**
 * Makes the name spaces the expansion of a sheet puts in its calculator, and holds their switch.
 */
public class CellNameSpaces {

    /**
     * The system property that turns off the cache of the groups found under a parent cell.
     */
    public static final String CHILD_BE_CACHE_PROPERTY = "fr.engine.childBeCache";

    private CellNameSpaces() {
    }

    /**
     * @return true unless the cache of child groups was turned off with the system property
     */
    public static boolean isChildBeCacheEnabled() {
        return !"false".equalsIgnoreCase(System.getProperty(CHILD_BE_CACHE_PROPERTY));
    }

    /**
     * @return the name space that resolves cell references against the expanded sheet
     */
    public static NameSpace createNameSpace(CellSheetExecutor executor) {
        return new SheetNameSpace(executor);
    }
}
