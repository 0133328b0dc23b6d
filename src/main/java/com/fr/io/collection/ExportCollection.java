/*
 * Pairs the exporter chosen for one export format with the record type used when logging that
 * export. Both are set once in the constructor and only read afterwards.
 */
package com.fr.io.collection;

import com.fr.general.RecordType;
import com.fr.io.exporter.AppExporter;

/**
 * 一种导出格式在一次请求中要用的导出器, 以及记录日志用的导出类型.
 */
public class ExportCollection {

    private AppExporter exporter;
    private RecordType recordType;

    public ExportCollection(AppExporter exporter, RecordType recordType) {
        this.exporter = exporter;
        this.recordType = recordType;
    }

    public AppExporter getExporter() {
        return exporter;
    }

    public RecordType getRecordType() {
        return recordType;
    }
}
