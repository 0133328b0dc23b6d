package com.fr.report.core.expand;

/**
 * Says from which side an expanded cell takes its grouping in an analysis view, and how its results
 * are sorted.
 */
public interface AnalysisTypeProvider {

    /**
     * @return 0 for none, 1 for the left side, 2 for the up side, 3 for both
     */
    int getAnalysisType();

    /**
     * @return the sort type that follows from the analysis type
     */
    int getSortType();
}
