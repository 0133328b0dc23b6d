/*
 * Prepares Word export. It marks the response as a .doc download with the msword content type and
 * pairs a new WordExporter with the Word record type.
 */
package com.fr.web.core.reserve;

import com.fr.general.ReportDeclareRecordType;
import com.fr.io.collection.ExportCollection;
import com.fr.io.exporter.WordExporter;
import com.fr.web.core.ReportSessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 导出为word
 */
public class WordOperate extends AbstractExportOperate {

    @Override
    public ExportCollection newExportCollection(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor se,
                                                String fileName) {
        // The ".doc" extension is appended to the caller's name before the download headers are
        // written.
        setAttachment(res, "application/msword", fileName + ".doc");
        // A new exporter is created for each export, so none is shared between requests.
        return new ExportCollection(new WordExporter(), ReportDeclareRecordType.EXPORT_TYPE_WORD);
    }
}
