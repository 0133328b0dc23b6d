/*
 * Stand-in for the licence: the licence itself is outside this program and can't be had. It is
 * an interface with only the members the program calls; nothing implements or makes one, so
 * FRCoreContext never holds a licence.
 */
package com.fr.regist;

/**
 * A licence as the program reads it.
 */
public interface License {

    /**
     * @return whether this licence is a trial licence
     */
    boolean isOnTrial();

    /**
     * @return the most templates the licence allows under reportlets
     */
    int maxReportletLevel();

    /**
     * @return the name of the project the licence is given to
     */
    String projectName();
}
