package com.fr.base;

import com.fr.stable.fun.AutoChangeLineAndDrawProcess;

/**
 * The process a plugin registers to break and draw HTML text in cells; none by default, then the
 * built-in layout is used.
 */
public class AutoChangeLineAndDrawManager {

    private static volatile AutoChangeLineAndDrawProcess process;

    private AutoChangeLineAndDrawManager() {
    }

    public static AutoChangeLineAndDrawProcess getProcess() {
        return process;
    }
}
