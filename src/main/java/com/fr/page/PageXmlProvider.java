/*
 * Writes report pages as XML to an output stream and reads them back, both as whole pages (read
 * from a string) and as arrays of single-page printables (read from a stream).
 */
package com.fr.page;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把报表页写成xml并读回
 */
public interface PageXmlProvider {

    void xmlizable(ReportPageProvider reportPage, OutputStream out, boolean isOnlyXmlize);

    ReportPageProvider deXmlizable(String xmlString);

    void xmlizable4SinglePage(BaseSinglePagePrintable[] printArray, OutputStream out);

    BaseSinglePagePrintable[] deXmlizable4SinglePage(InputStream in);
}
