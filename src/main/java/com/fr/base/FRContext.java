package com.fr.base;

import com.fr.base.operator.common.CommonOperator;
import com.fr.file.FileNodes;
import com.fr.general.DefaultValues;
import com.fr.log.FineLoggerFactory;
import com.fr.log.FineLoggerProvider;

import java.io.File;

/**
 * Where the server's context is reached: the installation (web root), the workspace files under
 * WEB-INF, default formats and the logger. The web root is the working directory until the
 * start-up sets it.
 */
public class FRContext {

    private static final CommonOperator COMMON_OPERATOR = new CommonOperator(new File(".").getAbsolutePath());

    private static final DefaultValues DEFAULT_VALUES = new DefaultValues();

    private FRContext() {
    }

    public static CommonOperator getCommonOperator() {
        return COMMON_OPERATOR;
    }

    /**
     * The files of the workspace: the WEB-INF directory of the web root.
     */
    public static FileNodes getFileNodes() {
        return new FileNodes(new File(COMMON_OPERATOR.getWebRootPath(), "WEB-INF"));
    }

    public static DefaultValues getDefaultValues() {
        return DEFAULT_VALUES;
    }

    public static FineLoggerProvider getLogger() {
        return FineLoggerFactory.getLogger();
    }
}
