/*
 * Stand-in for the module framework: the framework that starts the modules of the platform is
 * outside this program and can't be had. Here it prepares and starts the modules handed to it.
 */
package com.fr.module;

import com.fr.module.extension.Prepare;

/**
 * Starts the modules.
 */
public class ModuleContext {

    private ModuleContext() {
    }

    /**
     * Prepares the module (if it is a {@link Prepare}) and starts it.
     */
    public static void startModule(Activator activator) {
        if (activator instanceof Prepare) {
            ((Prepare) activator).prepare();
        }
        activator.start();
    }
}
