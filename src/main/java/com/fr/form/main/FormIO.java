package com.fr.form.main;

import com.fr.base.FRContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads form files of the workspace.
 */
public class FormIO {

    private FormIO() {
    }

    /**
     * The form at path, relative to the workspace's reportlets directory.
     */
    public static Form readForm(String path) throws Exception {
        File file = new File(new File(FRContext.getCommonOperator().getWebRootPath(), "WEB-INF/reportlets"), path);
        InputStream in = new FileInputStream(file);
        try {
            Form form = new Form();
            form.readStream(in);
            return form;
        } finally {
            in.close();
        }
    }
}
