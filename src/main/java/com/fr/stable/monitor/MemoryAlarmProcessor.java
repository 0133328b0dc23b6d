package com.fr.stable.monitor;

import com.fr.interruption.Condition;
import com.fr.restriction.MemoryAlarmException;

/**
 * Stops a calculation or export when the server runs short of memory: at each checkpoint the
 * work gives its condition, and when the used heap exceeds the limit the work is interrupted.
 */
public class MemoryAlarmProcessor {

    /**
     * The share of the maximum heap above which work is interrupted.
     */
    private static final double LIMIT = 0.95;

    /**
     * Interrupts the work of the condition when the used heap exceeds 95% of the maximum heap.
     *
     * @param condition the checkpoint of the work, with its scene and measure
     * @throws MemoryAlarmException when memory is short
     */
    public void interruptIfConditionMet(Condition<?> condition) {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        if (used > runtime.maxMemory() * LIMIT) {
            throw new MemoryAlarmException(String.valueOf(condition == null ? null : condition.getScene()),
                    "Fine-Engine_Memory_Alarm_Interrupt");
        }
    }
}
