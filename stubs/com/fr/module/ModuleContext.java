/*
 * Stand-in for the module framework: the framework that starts the modules of the platform is
 * outside this program and can't be had. Here it prepares and starts the modules handed to it and
 * keeps the started ones.
 */
package com.fr.module;

import com.fr.module.extension.Prepare;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts the modules.
 */
public class ModuleContext {

    private static final Map<Class<?>, Activator> STARTED = new ConcurrentHashMap<Class<?>, Activator>();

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
        STARTED.put(activator.getClass(), activator);
    }

    /**
     * @return the started module of the type, or null when none is started
     */
    public static <T extends Activator> T getModule(Class<T> type) {
        return type.cast(STARTED.get(type));
    }
}
