package com.fr.stable.monitor;

/**
 * Watches the memory while reports are worked out and exported.
 */
public class MemoryHelper {

    private static final MemoryAlarmProcessor PROCESSOR = new MemoryAlarmProcessor();

    private MemoryHelper() {
    }

    /**
     * @return the processor that interrupts work when memory is short
     */
    public static MemoryAlarmProcessor getMemoryAlarmProcessor() {
        return PROCESSOR;
    }
}
