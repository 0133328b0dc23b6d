/*
 * Holds a sheet's paper size, orientation and margins and stores them as attributes of one
 * element, with sizes in FU. On reading, a missing size or margin attribute keeps the current
 * value, but a missing orientation resets to 0. A clone gets its own clones of the size and margin
 * objects.
 */
package com.fr.page;

import com.fr.base.Margin;
import com.fr.base.PaperSize;
import com.fr.stable.unit.FU;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The paper of a sheet's pages: its size, orientation and margins. Unless set, A4 upright with
 * the default margins.
 */
public class PaperSetting implements PaperSettingProvider {

    private PaperSize paperSize = new PaperSize();
    /**
     * Zero unless set; ReportPage compares it with PaperSettingProvider.LANDSCAPE (1).
     */
    private int orientation;
    private Margin margin = new Margin();

    @Override
    public PaperSize getPaperSize() {
        return paperSize;
    }

    @Override
    public void setPaperSize(PaperSize paperSize) {
        this.paperSize = paperSize;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public Margin getMargin() {
        return margin;
    }

    @Override
    public void setMargin(Margin margin) {
        this.margin = margin;
    }

    /**
     * Sizes are read as FU from the attributes {@link #writeXML} writes.
     */
    @Override
    public void readXML(XMLableReader reader) {
        // Reads only when the reader is at attributes; any other call leaves every field
        // unchanged.
        if (reader.isAttr()) {
            // Each missing attribute falls back to the current value, so a partial element changes
            // only the sides it names.
            paperSize = new PaperSize(FU.getInstance(reader.getAttrAsLong("width", paperSize.getWidth().toFU())),
                    FU.getInstance(reader.getAttrAsLong("height", paperSize.getHeight().toFU())));
            // Unlike the sizes, orientation falls back to 0 and not to its current value.
            orientation = reader.getAttrAsInt("orientation", 0);
            // The Margin constructor takes top, left, bottom, right in that order.
            margin = new Margin(FU.getInstance(reader.getAttrAsLong("top", margin.getTop().toFU())),
                    FU.getInstance(reader.getAttrAsLong("left", margin.getLeft().toFU())),
                    FU.getInstance(reader.getAttrAsLong("bottom", margin.getBottom().toFU())),
                    FU.getInstance(reader.getAttrAsLong("right", margin.getRight().toFU())));
        }
    }

    /**
     * Writes the size, orientation and margins as attributes of the element the writer stands in.
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Writes attributes only: the caller must have opened the element and must close it.
        writer.attr("width", paperSize.getWidth().toFU()).attr("height", paperSize.getHeight().toFU())
                .attr("orientation", orientation)
                .attr("top", margin.getTop().toFU()).attr("left", margin.getLeft().toFU())
                .attr("bottom", margin.getBottom().toFU()).attr("right", margin.getRight().toFU());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PaperSetting cloned = (PaperSetting) super.clone();
        // The size and margin are cloned so that changing them on the copy does not reach the
        // original, which a shallow clone would share.
        cloned.paperSize = (PaperSize) paperSize.clone();
        cloned.margin = (Margin) margin.clone();
        return cloned;
    }
}
