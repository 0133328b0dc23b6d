/*
 * Stand-in for the decision platform's memory load monitor: the platform is a host outside this program and
 * can't be had. It reads the Java heap: the load is high when less than a tenth of the largest heap is free.
 */
package com.fr.decision.system.monitor.gc.load;

/**
 * The server's memory load.
 */
public class RuntimeMemoryLoad {

    private static final RuntimeMemoryLoad INSTANCE = new RuntimeMemoryLoad();

    private static final double HIGH_FREE_RATIO = 0.1;

    private RuntimeMemoryLoad() {
    }

    public static RuntimeMemoryLoad getInstance() {
        return INSTANCE;
    }

    /**
     * @return the load now
     */
    public Load get() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        long free = runtime.maxMemory() - used;
        return new Load(free < runtime.maxMemory() * HIGH_FREE_RATIO);
    }

    /**
     * A reading of the load.
     */
    public static class Load {

        private final boolean high;

        public Load(boolean high) {
            this.high = high;
        }

        /**
         * @return whether memory is short
         */
        public boolean isHigh() {
            return high;
        }
    }
}
