/*
 * Holds the Excel export switches for hidden rows and hidden columns, and two passwords, as
 * config-backed values, and reads or writes them as attributes of one XML tag. Passwords stay
 * encoded in their holders and the getters decode them on each call. writeXML writes the encoded
 * form back out, so a read followed by a write keeps the same stored text.
 */
package com.fr.io.attr;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 * Excel导出属性: 是否导出隐藏行列, 打开密码和工作表保护密码.
 */
public class ExcelExportAttr extends UniqueKey implements XMLReadable, Cloneable, Serializable {

    public static final String XML_TAG = "ExcelExportAttr";
    private static final String HIDED_ROW_TAG = "hidedRow";
    private static final String HIDED_COLUMN_TAG = "hidedColumn";
    private static final String PASSWD_TAG = "excelpwd";
    private static final String PROTECT_TAG = "protectpwd";

    /**
     * Both switches default to false, the same default readXML uses when an attribute is absent,
     * so an unwritten switch reads back unchanged.
     */
    private Conf<Boolean> exportHidedRow = Holders.simple(HIDED_ROW_TAG, false, getNameSpace());

    private Conf<Boolean> exportHidedColumn = Holders.simple(HIDED_COLUMN_TAG, false, getNameSpace());

    /**
     * 打开密码, 保存编码后的形式
     */
    private Conf<String> password = Holders.simple(PASSWD_TAG, null, getNameSpace());

    /**
     * 工作表保护密码, 保存编码后的形式
     */
    private Conf<String> protectedWord = Holders.simple(PROTECT_TAG, null, getNameSpace());

    public ExcelExportAttr() {
    }

    public boolean isExportHidedRow() {
        return exportHidedRow.get();
    }

    public void setExportHidedRow(boolean exportHidedRow) {
        this.exportHidedRow.set(exportHidedRow);
    }

    public boolean isExportHidedColumn() {
        return exportHidedColumn.get();
    }

    public void setExportHidedColumn(boolean exportHidedColumn) {
        this.exportHidedColumn.set(exportHidedColumn);
    }

    /**
     * The holder keeps the encoded text exactly as read from XML, and the value is decoded through
     * CodeUtils.passwordDecode each time it is asked for.
     */
    public String getPassword() {
        return CodeUtils.passwordDecode(password.get());
    }

    public String getProtectedWord() {
        return CodeUtils.passwordDecode(protectedWord.get());
    }

    @Override
    @Deprecated
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // 只写出打开的开关和非空的密码, 读时缺省为false和空
        if (isExportHidedRow()) {
            writer.attr(HIDED_ROW_TAG, true);
        }
        if (isExportHidedColumn()) {
            writer.attr(HIDED_COLUMN_TAG, true);
        }
        // The blank check runs on the decoded value, but the encoded value is what gets written,
        // so the XML never receives the decoded form from this method.
        if (StringUtils.isNotBlank(getPassword())) {
            writer.attr(PASSWD_TAG, password.get());
        }
        if (StringUtils.isNotBlank(getProtectedWord())) {
            writer.attr(PROTECT_TAG, protectedWord.get());
        }
        writer.end();
    }

    @Override
    @Deprecated
    public void readXML(XMLableReader reader) {
        // All four values are reset together from the attributes. An attribute that is absent sets
        // its value back to false or null instead of keeping the earlier one.
        if (reader.isAttr()) {
            setExportHidedRow(reader.getAttrAsBoolean(HIDED_ROW_TAG, false));
            setExportHidedColumn(reader.getAttrAsBoolean(HIDED_COLUMN_TAG, false));
            password.set(reader.getAttrAsString(PASSWD_TAG, null));
            protectedWord.set(reader.getAttrAsString(PROTECT_TAG, null));
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (ExcelExportAttr) super.clone();
    }
}
