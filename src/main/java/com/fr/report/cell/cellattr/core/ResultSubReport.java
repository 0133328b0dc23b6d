package com.fr.report.cell.cellattr.core;

import com.fr.main.workbook.ResultWorkBook;

import java.io.Serializable;

/**
 * The value of a cell whose sub report has been calculated: the calculated template.
 */
public class ResultSubReport implements Serializable {

    private ResultWorkBook resultWorkBook;

    public ResultSubReport(ResultWorkBook resultWorkBook) {
        this.resultWorkBook = resultWorkBook;
    }
}
