/*
 * Describes one chart trend line: the fitting equation, the polynomial exponent, a moving-average
 * period, a display name and the line style. It is saved as a TrendLine element with an Attr child
 * that holds the numbers and the name, with the equation stored by ordinal, followed by the line
 * style's own XML. readXML receives those children one at a time. toJSONObject sends the same
 * fields under the same keys and passes the repository on to the line style.
 */
package com.fr.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 趋势线规则
 */
public class TrendLine implements XMLable{

    private static final long serialVersionUID = -993509754275088848L;

    /**
     * Moving-average period; it is 2 here and also 2 as the readXML fallback.
     */
    private int moveAverage = 2;
    // 拟合方式
    private ChartEquationType equation = ChartEquationType.POLYNOMIAL;
    // 多项式等指数
    private int square = 6;

    private LineStyleInfo lineStyleInfo = new LineStyleInfo();
    
    /**
     * Defaults to a localized text looked up when each instance is created; readXML keeps it when
     * the saved attribute is absent.
     */
    private String trendLineName = Inter.getLocText("Fine-Engine_Chart_TrendLine");

    public TrendLine() {

    }

    public TrendLine(ChartEquationType equation) {
        this.setEquation(equation);
    }

    public void setEquation(ChartEquationType equation) {
        this.equation = equation;
    }

    public ChartEquationType getEquation() {
        return equation;
    }

    public int getSquare() {
        return square;
    }


    public void setMoveAverage(int moveAverage) {
        this.moveAverage = moveAverage;
    }

    public int getMoveAverage() {
        return this.moveAverage;
    }

    public void setTrendLineName(String trendLineName) {
        this.trendLineName = trendLineName;
    }

    public String getTrendLineName() {
        return this.trendLineName;
    }

    public void setLineStyleInfo(LineStyleInfo lineStyleInfo) {
        this.lineStyleInfo = lineStyleInfo;
    }

    public LineStyleInfo getLineStyleInfo() {
        return this.lineStyleInfo;
    }

    public Object clone() {
        // The constructor sets the equation, and the other fields are copied by hand: the name
        // string is shared and the line style is cloned, with a null style kept as null. Any
        // exception from cloning the style is rethrown unchecked, so this clone declares no
        // checked exception.
        TrendLine cloned = new TrendLine(equation);
        cloned.square = square;
        cloned.moveAverage = moveAverage;
        cloned.trendLineName = trendLineName;
        LineStyleInfo style = this.getLineStyleInfo();
        try {
            cloned.setLineStyleInfo(style == null ? null : (LineStyleInfo) style.clone());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return cloned;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("LineStyleInfo")) {
                // Walks the children of the LineStyleInfo element and picks up a LineStyleInfo
                // element nested inside it, building a new LineStyleInfo from that and replacing
                // the current style.
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        if (reader.getTagName().equals("LineStyleInfo")) {
                            setLineStyleInfo((LineStyleInfo) reader.readXMLObject(new LineStyleInfo()));
                        }
                    }
                });
            } else if (tagName.equals("Attr")) {
                square = reader.getAttrAsInt("square", 6);
                // The stored ordinal is turned back into the enum through getEquationByOrdinal,
                // with the POLYNOMIAL ordinal as fallback; writeXML and toJSONObject emit the same
                // ordinal.
                equation = ChartEquationType.getEquationByOrdinal(reader.getAttrAsInt("equation", ChartEquationType.POLYNOMIAL.ordinal()));
                setMoveAverage(reader.getAttrAsInt("moveAverage", 2));
                // The name is replaced only when the attribute exists, so saved data without it
                // keeps the localized default.
                if (reader.getAttrAsString("trendLineName", null) != null) {
                    setTrendLineName(reader.getAttrAsString("trendLineName", Inter.getLocText("Fine-Engine_Chart_TrendLine")));
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("TrendLine");
        // 写趋势线属性值
        writer.startTAG("Attr")
                .attr("equation", equation.ordinal())
                .attr("square", square)
                .attr("trendLineName", trendLineName)
                .attr("moveAverage", getMoveAverage())
                .end();

        getLineStyleInfo().writeXML(writer);

        writer.end();
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("equation", equation.ordinal());
        jo.put("square", this.square);
        jo.put("moveAverage", this.getMoveAverage());
        jo.put("trendLineName", this.trendLineName);
        // A null line style is left out of the JSON.
        if (null != lineStyleInfo) jo.put("lineStyleInfo", this.lineStyleInfo.toJSONObject(repo));
        return jo;
    }

    @Override
    public boolean equals(Object obj) {
        // The equation is compared by identity, which is enough for enum constants; the name and
        // line style go through ComparatorUtils.
        return obj instanceof TrendLine &&
                ComparatorUtils.equals(((TrendLine) obj).trendLineName, trendLineName) &&
                ComparatorUtils.equals(((TrendLine) obj).lineStyleInfo, lineStyleInfo) &&
                ((TrendLine) obj).square == square &&
                ((TrendLine) obj).moveAverage == moveAverage &&
                ((TrendLine) obj).equation == equation;
    }


}
