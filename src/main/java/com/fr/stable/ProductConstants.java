package com.fr.stable;

/**
 * Constants of the product build.
 */
public class ProductConstants {

    /**
     * The version of the build, as it appears in file names like "fr-applet-10.0.jar".
     */
    public static final String VERSION = "10.0";

    /**
     * The help pages, used when the cloud center knows no better address.
     */
    public static final String HELP_URL = "http://help.example/";

    /**
     * The website, used when the cloud center knows no better address.
     */
    public static final String WEBSITE_URL = "http://www.example/";

    private ProductConstants() {
    }
}
