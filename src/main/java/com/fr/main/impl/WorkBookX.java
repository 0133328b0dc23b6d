package com.fr.main.impl;

import com.fr.base.frpx.document.base.AbstractDocumentPart;
import com.fr.base.frpx.pack.AbstractPackagePart;
import com.fr.main.docment.TableDataSourcePart;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The workbook document of the package format: its table data part, and the raw data (such as
 * the rows of embedded table data) kept in the package under their URIs.
 */
public class WorkBookX extends AbstractDocumentPart {

    public static final String TAG = "workbook";

    private TableDataSourcePart tableDataSource = new TableDataSourcePart(this, null);

    private Map<String, Object> rawData = new LinkedHashMap<String, Object>();

    public WorkBookX(AbstractPackagePart partParent) {
        super(partParent);
    }

    /**
     * Drops the raw data under uri; a null or unknown uri changes nothing.
     */
    public void removeRawData(String uri) {
        if (uri != null) {
            rawData.remove(uri);
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Hands the TableDataMap tag to the table data part.
     */
    @Override
    public void onRead(XMLableReader reader) {
        if (reader.isChildNode() && TableDataSourcePart.XML_TAG.equals(reader.getTagName())) {
            tableDataSource.onRead(reader);
        }
    }

    @Override
    public void onCommit(XMLPrintWriter writer) {
        writer.startTAG(TAG);
        tableDataSource.onCommit(writer);
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        WorkBookX clone = (WorkBookX) super.clone();
        clone.tableDataSource = tableDataSource.clone();
        clone.tableDataSource.setParent(clone);
        clone.rawData = new LinkedHashMap<String, Object>(rawData);
        return clone;
    }
}
