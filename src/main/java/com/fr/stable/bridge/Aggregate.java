package com.fr.stable.bridge;

/**
 * A group of resource files registered under one name, with the transmitter (if any) that
 * builds their text.
 */
public interface Aggregate {

    /**
     * @return the resource paths, in the order registered
     */
    String[] getFiles();

    /**
     * @return the transmitter, or null when the files are simply joined
     */
    Transmitter getTransmitter();
}
