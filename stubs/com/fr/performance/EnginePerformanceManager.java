/*
 * Stand-in for the engine's memory estimation: the performance monitor that sizes an export's
 * memory use is outside this program and can't be had. This stand-in estimates nothing (0).
 */
package com.fr.performance;

import com.fr.io.exporter.AppExporter;
import com.fr.main.workbook.ResultWorkBook;

/**
 * Entry to the memory estimation of exports.
 */
public class EnginePerformanceManager {

    private static final MemoryEstimation MEMORY_ESTIMATION = new MemoryEstimation();

    private EnginePerformanceManager() {
    }

    public static MemoryEstimation getMemoryEstimation() {
        return MEMORY_ESTIMATION;
    }

    /**
     * Estimates the memory an export takes.
     */
    public static class MemoryEstimation {

        /**
         * @return the estimated bytes: 0, nothing is estimated here
         */
        public long estimateMemory(AppExporter exporter, ResultWorkBook book) {
            return 0L;
        }
    }
}
