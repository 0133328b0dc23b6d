package com.fr.report.stable;

import com.fr.general.Background;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.page.PaperSetting;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.stable.ColumnRow;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The page settings of a sheet: the paper, the heights of header and footer, the background and
 * whether it is printed and exported, the centring on the page, how cells shrink to fit and the
 * cell frozen while filling in.
 */
public class ReportSettings implements ReportSettingsProvider {

    /**
     * The settings of a sheet that has none of its own. It is shared, so it must not be changed.
     */
    public static final ReportSettings DEFAULTSETTINGS = new ReportSettings();

    private static final String XML_TAG = "ReportSettings";
    private static final String PAPER_TAG = "PaperSetting";
    private static final String BACKGROUND_TAG = "Background";

    private PaperSettingProvider paperSetting = new PaperSetting();
    private UNIT headerHeight = FU.getInstance(0);
    private UNIT footerHeight = FU.getInstance(0);
    private Background background;
    private boolean printBackground;
    private boolean exportBackground = true;
    private boolean horizontalCenterOnPage;
    private boolean verticalCenterOnPage;
    private int shrinkToFitMode;
    private ColumnRow writeFrozenColumnRow;

    public PaperSettingProvider getPaperSetting() {
        return paperSetting;
    }

    public void setPaperSetting(PaperSettingProvider paperSetting) {
        this.paperSetting = paperSetting;
    }

    public UNIT getHeaderHeight() {
        return headerHeight;
    }

    public UNIT getFooterHeight() {
        return footerHeight;
    }

    public Background getBackground() {
        return background;
    }

    public boolean isPrintBackground() {
        return printBackground;
    }

    public boolean isExportBackground() {
        return exportBackground;
    }

    public boolean isHorizontalCenterOnPage() {
        return horizontalCenterOnPage;
    }

    public boolean isVerticalCenterOnPage() {
        return verticalCenterOnPage;
    }

    /**
     * @return 0 for no shrinking, 1 to fit the width, 2 to fit the height
     */
    public int getShrinkToFitMode() {
        return shrinkToFitMode;
    }

    /**
     * @return the cell whose rows above and columns to the left stay in place while filling in, or
     * null
     */
    public ColumnRow getWriteFrozenColumnRow() {
        return writeFrozenColumnRow;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            headerHeight = FU.getInstance(reader.getAttrAsLong("headerHeight", 0));
            footerHeight = FU.getInstance(reader.getAttrAsLong("footerHeight", 0));
            printBackground = reader.getAttrAsBoolean("printBackground", false);
            exportBackground = reader.getAttrAsBoolean("exportBackground", true);
            horizontalCenterOnPage = reader.getAttrAsBoolean("horizontalCenterOnPage", false);
            verticalCenterOnPage = reader.getAttrAsBoolean("verticalCenterOnPage", false);
            shrinkToFitMode = reader.getAttrAsInt("shrinkToFitMode", 0);
            String frozen = reader.getAttrAsString("writeFrozenColumnRow", null);
            writeFrozenColumnRow = frozen == null ? null : ColumnRow.valueOf(frozen);
        } else if (reader.isChildNode()) {
            if (PAPER_TAG.equals(reader.getTagName())) {
                paperSetting = (PaperSettingProvider) GeneralXMLTools.readXMLable(reader);
            } else if (BACKGROUND_TAG.equals(reader.getTagName())) {
                background = (Background) GeneralXMLTools.readXMLable(reader);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG)
                .attr("headerHeight", headerHeight.toFU())
                .attr("footerHeight", footerHeight.toFU())
                .attr("printBackground", printBackground)
                .attr("exportBackground", exportBackground)
                .attr("horizontalCenterOnPage", horizontalCenterOnPage)
                .attr("verticalCenterOnPage", verticalCenterOnPage)
                .attr("shrinkToFitMode", shrinkToFitMode);
        if (writeFrozenColumnRow != null) {
            writer.attr("writeFrozenColumnRow", writeFrozenColumnRow.toString());
        }
        GeneralXMLTools.writeXMLable(writer, paperSetting, PAPER_TAG);
        GeneralXMLTools.writeXMLable(writer, background, BACKGROUND_TAG);
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ReportSettings cloned = (ReportSettings) super.clone();
        if (paperSetting != null) {
            cloned.paperSetting = (PaperSettingProvider) paperSetting.clone();
        }
        return cloned;
    }
}
