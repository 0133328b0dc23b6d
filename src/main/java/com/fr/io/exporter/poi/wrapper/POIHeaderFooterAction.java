/*
 * One interface covers both headers and footers, each with a left, centre and right text section.
 */
package com.fr.io.exporter.poi.wrapper;

/**
 * 对POI页眉或页脚的包装.
 */
public interface POIHeaderFooterAction {

    void setLeft(String text);

    void setCenter(String text);

    void setRight(String text);
}
