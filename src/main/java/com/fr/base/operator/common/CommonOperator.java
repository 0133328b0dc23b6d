package com.fr.base.operator.common;

/**
 * Facts of the server installation: where the web application lies and the name of the licence
 * file.
 */
public class CommonOperator {

    public static final String LICENSE_NAME = "license.lic";

    private String webRootPath;

    public CommonOperator(String webRootPath) {
        this.webRootPath = webRootPath;
    }

    public String getWebRootPath() {
        return webRootPath;
    }

    public void setWebRootPath(String webRootPath) {
        this.webRootPath = webRootPath;
    }

    public String getLicenseName() {
        return LICENSE_NAME;
    }
}
