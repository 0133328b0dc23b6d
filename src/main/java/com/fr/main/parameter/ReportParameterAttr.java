/*
 * Holds the parameter pane settings with their defaults and moves them to and from XML. readXML is
 * called once per child tag: an Attr tag sets all six plain fields together, while Background and
 * ParameterUI tags set the two objects. writeXML emits the Attr tag and then hands the background
 * and pane to helper writers. clone gives the copy its own background and pane.
 */
package com.fr.main.parameter;

import com.fr.base.BaseXMLUtils;
import com.fr.base.parameter.ParameterUI;
import com.fr.general.Background;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * How a report shows its parameter pane: whether at all, where (0 in a window, 1 on top of the
 * page), aligned how, the window's title and background, whether the report waits for the
 * parameters (delay playing), and the pane itself.
 */
public class ReportParameterAttr implements XMLable {

    private boolean showWindow = true;

    private int windowPosition = 1;

    private int align = 0;

    private String parameterWindowTitle = "";

    private boolean delayPlaying = true;

    private boolean useParamsTemplate = true;

    private Background background;

    private ParameterUI parameterUI;

    public boolean isShowWindow() {
        return showWindow;
    }

    public int getWindowPosition() {
        return windowPosition;
    }

    public int getAlign() {
        return align;
    }

    public String getParameterWindowTitle() {
        return parameterWindowTitle;
    }

    public boolean isDelayPlaying() {
        return delayPlaying;
    }

    public boolean isUseParamsTemplate() {
        return useParamsTemplate;
    }

    public Background getBackground() {
        return background;
    }

    public ParameterUI getParameterUI() {
        return parameterUI;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only child tags carry data; the call for the enclosing tag itself does nothing.
        if (!reader.isChildNode()) {
            return;
        }
        String tag = reader.getTagName();
        if ("Attr".equals(tag)) {
            // The fallbacks equal the field initializers, so an Attr tag that lacks an attribute
            // resets that setting to its default instead of keeping an earlier value.
            showWindow = reader.getAttrAsBoolean("showWindow", true);
            windowPosition = reader.getAttrAsInt("windowPosition", 1);
            align = reader.getAttrAsInt("align", 0);
            delayPlaying = reader.getAttrAsBoolean("delayPlaying", true);
            useParamsTemplate = reader.getAttrAsBoolean("useParamsTemplate", true);
            parameterWindowTitle = reader.getAttrAsString("title", "");
        } else if ("Background".equals(tag)) {
            background = BaseXMLUtils.readBackground(reader);
        } else if ("ParameterUI".equals(tag)) {
            XMLable x = GeneralXMLTools.readXMLable(reader);
            // When the tag reads as some other XMLable or as nothing, parameterUI becomes null and
            // replaces any earlier pane.
            parameterUI = x instanceof ParameterUI ? (ParameterUI) x : null;
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The attribute names here must match the ones readXML asks for; the window title is
        // stored under "title".
        writer.startTAG("Attr").attr("showWindow", showWindow).attr("windowPosition", windowPosition)
                .attr("align", align).attr("delayPlaying", delayPlaying).attr("useParamsTemplate", useParamsTemplate)
                .attr("title", parameterWindowTitle).end();
        BaseXMLUtils.writeBackground(writer, background);
        GeneralXMLTools.writeXMLable(writer, parameterUI, "ParameterUI");
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ReportParameterAttr cloned = (ReportParameterAttr) super.clone();
        // A null background or pane stays null in the copy; primitives and the title string
        // already came across with super.clone.
        if (background != null) {
            cloned.background = (Background) background.clone();
        }
        if (parameterUI != null) {
            cloned.parameterUI = (ParameterUI) parameterUI.clone();
        }
        return cloned;
    }
}
