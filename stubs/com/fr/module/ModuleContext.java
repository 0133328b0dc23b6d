/*
 * Stand-in for the module framework: the framework that starts the modules of the platform is
 * outside this program and can't be had. Here it prepares and starts the modules handed to it.
 */
package com.fr.module;

import com.fr.module.extension.Prepare;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts and stops the modules.
 */
public class ModuleContext {

    private static final List<Activator> STARTED = new CopyOnWriteArrayList<Activator>();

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
        STARTED.add(activator);
    }

    /**
     * Stops the started modules, the last started first.
     */
    public static void stopModules() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            STARTED.remove(i).stop();
        }
    }
}
