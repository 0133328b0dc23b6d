package com.fr.report.cell.cellattr;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * How a cell shows on the page and in print: whether its content is shown in preview and print,
 * whether its background and zero values print, how it is shown (as HTML, as an image, as a
 * download link with a file name), its tooltip and how its size adjusts to the content.
 */
public class CellGUIAttr implements XMLable {

    public static final String XML_TAG = "CellGUIAttr";

    /**
     * Follows the report's own shrink-to-fit setting.
     */
    public static final int ADJUST_MODE_DEFAULT = 3;

    /**
     * The attribute of a cell that has none of its own. It is shared, so it must not be changed.
     */
    public static final CellGUIAttr DEFAULT_CELLGUIATTR = new CellGUIAttr();

    private boolean previewContent = true;
    private boolean printContent = true;
    private boolean printBackground = true;
    private boolean printZeroValue = true;
    private boolean showAsHTML;
    private boolean showAsImage;
    private boolean showAsDownload;
    private String fileName;
    private String tooltipText;
    private int adjustMode = ADJUST_MODE_DEFAULT;

    public boolean isPreviewContent() {
        return previewContent;
    }

    public boolean isPrintContent() {
        return printContent;
    }

    public boolean isPrintBackground() {
        return printBackground;
    }

    public boolean isPrintZeroValue() {
        return printZeroValue;
    }

    public boolean isShowAsHTML() {
        return showAsHTML;
    }

    public boolean isShowAsImage() {
        return showAsImage;
    }

    public boolean isShowAsDownload() {
        return showAsDownload;
    }

    /**
     * @return the file name of a download, a formula when it starts with "="
     */
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTooltipText() {
        return tooltipText;
    }

    public void setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
    }

    public int getAdjustMode() {
        return adjustMode;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            previewContent = reader.getAttrAsBoolean("previewContent", true);
            printContent = reader.getAttrAsBoolean("printContent", true);
            printBackground = reader.getAttrAsBoolean("printBackground", true);
            printZeroValue = reader.getAttrAsBoolean("printZeroValue", true);
            showAsHTML = reader.getAttrAsBoolean("showAsHTML", false);
            showAsImage = reader.getAttrAsBoolean("showAsImage", false);
            showAsDownload = reader.getAttrAsBoolean("showAsDownload", false);
            fileName = reader.getAttrAsString("fileName", null);
            tooltipText = reader.getAttrAsString("tooltipText", null);
            adjustMode = reader.getAttrAsInt("adjustMode", ADJUST_MODE_DEFAULT);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("previewContent", previewContent).attr("printContent", printContent)
                .attr("printBackground", printBackground).attr("printZeroValue", printZeroValue)
                .attr("showAsHTML", showAsHTML).attr("showAsImage", showAsImage).attr("showAsDownload", showAsDownload)
                .attr("fileName", fileName).attr("tooltipText", tooltipText).attr("adjustMode", adjustMode).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
