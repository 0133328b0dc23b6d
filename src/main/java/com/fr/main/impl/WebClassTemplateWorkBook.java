package com.fr.main.impl;

import com.fr.main.TemplateWorkBook;

/**
 * The workbook a reportlet class made, known by the class path it was asked for under; every
 * call goes to that workbook.
 */
public class WebClassTemplateWorkBook extends WorkBookTemplateDelegate {

    private final String classPath;

    public WebClassTemplateWorkBook(String classPath, TemplateWorkBook book) {
        super(book);
        this.classPath = classPath;
    }
}
