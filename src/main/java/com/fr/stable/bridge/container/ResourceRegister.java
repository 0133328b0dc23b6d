package com.fr.stable.bridge.container;

import com.fr.stable.bridge.Transmitter;

/**
 * Registers resource files under a name: the files of one group sent to the browser.
 */
public abstract class ResourceRegister {

    private final String name;

    /**
     * @param name the name of the group, like "fr.third.js"
     */
    public ResourceRegister(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * @return the resource paths of the files
     */
    public abstract String[] filePaths();

    /**
     * @return the transmitter that builds the group's text, or null to join the files
     */
    public Transmitter transmitter() {
        return null;
    }
}
