/*
 * Holds one Word export flag, whether to export as a table, in a configuration holder keyed
 * WordTable under this key's namespace, with a default of false. The accessors read and write the
 * holder, and the XML methods carry the flag through a WordExportAttr element.
 */
package com.fr.io.attr;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 * Word导出属性.
 */
public class WordExportAttr extends UniqueKey implements XMLReadable, Cloneable,Serializable {

	// WordExportAttr的XML文件头
	public static final String XML_TAG = "WordExportAttr";  
    private static final String WORD_TABLE_TAG = "WordTable";

    private Conf<Boolean> isExportAsTable = Holders.simple(WORD_TABLE_TAG, false, getNameSpace());

    public WordExportAttr() {
    }

    public boolean isExportAsTable() {
        return isExportAsTable.get();
    }

    public void setExportAsTable(boolean exportAsTable) {
        this.isExportAsTable.set(exportAsTable);
    }
    /**
     * 写XML.
     * @param writer 包含写的对象的流
     */
    @Override
    @Deprecated
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // A false flag is omitted, and readXML's false fallback restores it, so both values
        // round-trip while the element stays empty by default.
        if (this.isExportAsTable()){
            writer.attr(WORD_TABLE_TAG, this.isExportAsTable());
        }
        writer.end();
    }

    /**
     *　读XML.
     *　@param reader 包含读的对象的流.
     */
    @Override
    @Deprecated
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.setExportAsTable(reader.getAttrAsBoolean(WORD_TABLE_TAG,false));
        }
    }
    
    //构建一个新的 WordExportAttr 对象.
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (WordExportAttr) super.clone();
    }
}
