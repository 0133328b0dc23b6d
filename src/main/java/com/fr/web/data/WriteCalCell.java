/*
 * Applies an XML batch of cell edits to the write workbook shown in a report session.
 * modifyCellElementValue passes each R element to readReport for the sheet at its index.
 * readReport sets the value of each C cell after converting it with toValue. The session's page
 * sets are then cleared so pages are rebuilt from the new values. If the shown book is not a
 * WriteWorkBook, nothing is parsed or cleared.
 */
package com.fr.web.data;

import com.fr.main.workbook.WriteWorkBook;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultWriteCellElement;
import com.fr.report.report.WriteECReport;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.exception.CellElementNotFoundException;

/**
 * 把前台填的值写进会话里的填报报表。改动的格式（见 {@link com.fr.write.cal.WBAssist#parseStrToXml}）：
 * <pre>
 * &lt;WR&gt;&lt;R i="0"&gt;&lt;C c="1" r="2" t="n"&gt;12.5&lt;/C&gt;&lt;/R&gt;&lt;/WR&gt;
 * </pre>
 * R 是一张sheet（i 为序号），C 是一个单元格（c 列、r 行，从0起），t 为值的类型：
 * n 数字、b 布尔，没有时为文本；没有内容的 C 清空单元格
 */
public class WriteCalCell {

    private static final String REPORT_TAG = "R";
    private static final String CELL_TAG = "C";

    /**
     * 写入改动
     *
     * @param sessionIDInfor 填报的会话
     * @param reportXML      改动
     * @throws CellElementNotFoundException 改动的单元格在报表里没有
     * @throws Exception                    改动不是XML
     */
    public void modifyCellElementValue(ReportSessionIDInfor sessionIDInfor, String reportXML) throws Exception {
        Object book = sessionIDInfor.getWorkBook2Show();
        if (!(book instanceof WriteWorkBook)) {
            return;
        }
        final WriteWorkBook writeBook = (WriteWorkBook) book;
        XMLableReader reader = XMLableReader.createXMLableReader(reportXML);
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader r) {
                if (r.isChildNode() && REPORT_TAG.equals(r.getTagName())) {
                    // An R element without an i attribute is applied to sheet 0.
                    readReport(r, writeBook.getWriteReport(r.getAttrAsInt("i", 0)));
                }
            }
        });
        // 值变了，分页要重新做
        sessionIDInfor.clearPageSet();
        // Both the normal and the print preview page sets are cleared, and only after every edit
        // has been read.
        sessionIDInfor.clearPrintPreviewPageSet();
    }

    private void readReport(XMLableReader reader, final WriteECReport report) {
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader r) {
                // Only direct C children are handled; any other tag inside R is ignored.
                if (!r.isChildNode() || !CELL_TAG.equals(r.getTagName())) {
                    return;
                }
                // A missing c or r defaults to -1 rather than 0, so a left-out attribute is not
                // taken as the first column or row.
                int column = r.getAttrAsInt("c", -1);
                int row = r.getAttrAsInt("r", -1);
                CellElement cell = report.getCellElement(column, row);
                if (cell == null) {
                    // The exception ends the whole read at this cell; cells set before it keep
                    // their new values.
                    throw new CellElementNotFoundException(new DefaultWriteCellElement(column, row, 1, 1, null),
                            "Fine-Engine_Report_Write_Cell_Not_Found");
                }
                // Without a t attribute, the type is null and the value is kept as text.
                cell.setValue(toValue(r.getElementValue(), r.getAttrAsString("t", null)));
            }
        });
    }

    private static Object toValue(String text, String type) {
        // Empty or missing content returns null, which clears the cell.
        if (text == null || text.length() == 0) {
            return null;
        }
        if ("n".equals(type)) {
            // "12.5" becomes 12.5. Text that is not a number throws NumberFormatException out of
            // the read.
            return Double.valueOf(text);
        }
        if ("b".equals(type)) {
            // Boolean.valueOf gives true only for "true" in any letter case, so "yes" or "1"
            // become false.
            return Boolean.valueOf(text);
        }
        return text;
    }
}
