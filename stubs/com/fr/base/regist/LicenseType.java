/*
 * Stand-in for the licence's source types: the licence is outside this program and can't be
 * had. Only the type the program sets is here.
 */
package com.fr.base.regist;

/**
 * Where the licence is read from.
 */
public enum LicenseType {

    /**
     * A licence file in the resources.
     */
    File
}
