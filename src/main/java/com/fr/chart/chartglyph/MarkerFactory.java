/*
 * Keeps one set of prototype markers under their names and hands out clones of them, and turns
 * markers into XML and back. A name-to-marker map, built on first use, feeds createMarker,
 * getMarkerArray and markerIndex2String, which never give the stored prototypes to callers. The
 * label-shape markers live in a separate array that is built once and shared. readMarker rebuilds
 * what writeMarker emits: a Marker tag whose class attribute names the marker type or holds
 * "null", with a size attribute and a Background child.
 */
package com.fr.chart.chartglyph;

import com.fr.base.BaseXMLUtils;
import com.fr.plugin.chart.glyph.marker.VanChartDialogMarker;
import com.fr.plugin.chart.glyph.marker.VanChartEllipseMarker;
import com.fr.plugin.chart.glyph.marker.VanChartLineTriangleMarker;
import com.fr.plugin.chart.glyph.marker.VanChartParallelogramMarker;
import com.fr.plugin.chart.glyph.marker.VanChartRectangularMarker;
import com.fr.stable.ListMap;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

/**
 * 得到marker的工厂类. 所有的marker都需要在此处进行登录。
 *
 */
public class MarkerFactory {

    /**
     * Left null until the first getMarkers call, then kept for the life of the class; its entries
     * serve only as prototypes to clone or to read a type from.
     */
    private static ListMap MARKERS = null;
    private static Marker[] LABEL_SHAPE_MARKERS = null;

    /**
     * Synchronized so that two first calls at once build the map only once; NullMarker is put
     * ninth and last, and markerIndex2String counts on that when it leaves out the last index.
     */
    private static synchronized ListMap getMarkers() {
        if (MARKERS != null) {
            return MARKERS;
        }
        MARKERS = new ListMap();
        MARKERS.put("RoundMarker", new RoundMarker());
        MARKERS.put("RoundFilledMarker", new RoundFilledMarker());
        MARKERS.put("SquareFilledMarker", new SquareFilledMarker());
        MARKERS.put("TriangleFilledMarker", new TriangleFilledMarker());
        MARKERS.put("DiamondFilledMarker", new DiamondFilledMarker());
        MARKERS.put("DiamondMarker", new DiamondMarker());
        MARKERS.put("SquareMarker", new SquareMarker());
        MARKERS.put("TriangleMarker", new TriangleMarker());
        MARKERS.put("NullMarker", new NullMarker());//NullMarker在数组最后。
        return MARKERS;
    }

    /**
     * 得到所有可能的LabelShapeMarker
     *
     * @return MarkerArray
     */
    public static Marker[] getLabelShapeMarkers() {
        // Built on the first call; after that the same array and the same instances come back each
        // time, so a change one caller makes to an element is seen by all later callers.
        if (LABEL_SHAPE_MARKERS == null) {
            LABEL_SHAPE_MARKERS = new Marker[]{new VanChartRectangularMarker(), new VanChartDialogMarker(), new VanChartParallelogramMarker(), new VanChartEllipseMarker(), new VanChartLineTriangleMarker()};
        }
        return LABEL_SHAPE_MARKERS;
    }


    /**
     * 得到所有可能的Marker
     *
     * @return MarkerArray;
     */
    public static Marker[] getMarkerArray() {
        Object[] os = getMarkers().values().toArray();
        Marker[] markers = new Marker[os.length];
        try {
            for (int i = 0; i < os.length; i++) {
                // Each element is cloned so callers can change their copy without touching the
                // prototype in the map.
                markers[i] = (Marker) ((Marker) os[i]).clone();
                // 确保NullMarker排第一个, 已在第一位时不交换
                if (markers[i] instanceof NullMarker && i > 0) {
                    Marker marker = markers[0];
                    markers[0] = markers[i];
                    markers[i] = marker;
                }
            }
            return markers;
        } catch (CloneNotSupportedException e) {
            // A failed clone drops the partly filled array and returns an empty one.
            return new Marker[0];
        }
    }

    /**
     * 输入Marker名称字符串得到相对应的Marker
     *
     * @param markerNumber 输入字符串
     * @return Marker 返回匹配的Marker
     */
    public static Marker createMarker(String markerNumber) {
        Object obj = getMarkers().get(markerNumber);
        // A name not in the map gives a non-Marker result, so it falls back to a new
        // DiamondFilledMarker rather than returning null.
        if (!(obj instanceof Marker)) {
            return new DiamondFilledMarker();
        }
        try {
            return (Marker) ((Marker) obj).clone();
        } catch (CloneNotSupportedException e) {
            return new DiamondFilledMarker();
        }
    }

    /**
     * 输入一个整数index得到 所有Marker的一个
     *
     * @param index 序号
     * @return string index对(Marker数-1)取模得到相应的String
     */
    public static String markerIndex2String(int index) {
        // With nine entries the divisor is 8, so index 10 gives 10 % 8 = 2, the third entry,
        // TriangleFilledMarker's slot, and NullMarker's slot 8 is never reached; a negative index
        // gives a negative remainder, such as -1 % 8 = -1.
        Object obj = getMarkers().getByIndex(index % (getMarkers().size() - 1));
        if (!(obj instanceof Marker)) {
            return "DiamondFilledMarker";
        }
        return ((Marker) obj).getMarkerType();
    }

    /**
     * 读XML文件
     *
     * @param reader XML读取器
     * @return Marker
     */
    public static Marker readMarker(XMLableReader reader) {
        String markerName;
        Marker explorer = null;
        // Matching is by the suffix after the dot, so any package prefix in the class attribute is
        // accepted; with no class attribute, explorer stays null and nothing more is read.
        if ((markerName = reader.getAttrAsString("class", null)) != null) {
            if (markerName.equals("null")) {
                //如果类名都没有的话，就return null
                return null;
            }
            if (markerName.endsWith(".AllEqualMarker")) {
                explorer = new AllEqualMarker();
            } else if (markerName.endsWith(".AntiClockLineMarker")) {
                explorer = new AntiClockLineMarker();
            } else if (markerName.endsWith(".CircleMarker")) {
                explorer = new CircleMarker();
            } else if (markerName.endsWith(".CircleFilledMarker")) {
                explorer = new CircleFilledMarker();
            } else if (markerName.endsWith(".ClockLineMarker")) {
                explorer = new ClockLineMarker();
            } else if (markerName.endsWith(".CrossMarker")) {
                explorer = new CrossMarker();
            } else if (markerName.endsWith(".DiamondFilledMarker")) {
                explorer = new DiamondFilledMarker();
            } else if (markerName.endsWith(".DiamondMarker")) {
                explorer = new DiamondMarker();
            } else if (markerName.endsWith(".DowJonesMarker")) {
                explorer = new DowJonesMarker();
            } else if (markerName.endsWith(".MinusSignMarker")) {
                explorer = new MinusSignMarker();
            } else {
                // Names not matched here go to readSomeMarker; if none matches there either, the
                // method returns null.
                explorer = readSomeMarker(markerName);
            }
        }
        if (explorer != null) {
            // A missing size attribute gives a size of 5.0.
            explorer.setSize(reader.getAttrAsDouble("size", 5.0D));
            // The background is the Background child tag that writeMarker writes.
            final Marker marker = explorer;
            // explorer is set in more than one branch, so the anonymous reader captures the final
            // copy marker; child tags other than Background are skipped.
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && reader.getTagName().equals("Background")) {
                        marker.setBackground(BaseXMLUtils.readBackground(reader));
                    }
                }
            });
        }
        return explorer;
    }

    /**
     * Carries on readMarker's suffix checks for the rest of the names and returns null when none
     * of them matches.
     */
    private static Marker readSomeMarker(String markerName) {
        Marker explorer = null;
        if (markerName.endsWith(".NullMarker")) {
            explorer = new NullMarker();
        } else if (markerName.endsWith(".PlusSignMarker")) {
            explorer = new PlusSignMarker();
        } else if (markerName.endsWith(".PointMarker")) {
            explorer = new PointMarker();
        } else if (markerName.endsWith(".RoundFilledMarker")) {
            explorer = new RoundFilledMarker();
        } else if (markerName.endsWith(".RoundMarker")) {
            explorer = new RoundMarker();
        } else if (markerName.endsWith(".SquareFilledMarker")) {
            explorer = new SquareFilledMarker();
        } else if (markerName.endsWith(".SquareMarker")) {
            explorer = new SquareMarker();
        } else if (markerName.endsWith(".StarMarker")) {
            explorer = new StarMarker();
        } else if (markerName.endsWith(".TriangleFilledMarker")) {
            explorer = new TriangleFilledMarker();
        } else if (markerName.endsWith(".TriangleMarker")) {
            explorer = new TriangleMarker();
        } else if (markerName.endsWith(".XMarker")) {
            explorer = new XMarker();
        }
        return explorer;
    }

    /**
     * 写XML文件
     *
     * @param writer XML输出器
     * @param marker 要写出的Marker, 可为null
     */
    public static void writeMarker(XMLPrintWriter writer, Marker marker) {
        writer.startTAG("Marker");
        if (marker == null) {
            // The literal "null" is what readMarker turns back into a null return.
            writer.attr("class", "null");
        } else {
            Class nameClass = marker.getClass();
            writer.classAttr(nameClass);
            writer.attr("size", marker.getSize());
            // Written before end() so Background lands inside the Marker tag as a child node,
            // which is where readMarker's anonymous reader looks for it.
            BaseXMLUtils.writeBackground(writer, marker.getBackground());
        }
        writer.end();
    }

}
