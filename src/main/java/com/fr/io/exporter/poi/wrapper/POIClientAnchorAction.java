package com.fr.io.exporter.poi.wrapper;

/**
 * 对POI锚点的包装.
 *
 * @param <T> 被包装的POI锚点类型
 */
public interface POIClientAnchorAction<T> {

    /**
     * 被包装的锚点
     *
     * @return 锚点
     */
    T getAnchor();

    /**
     * @param type 0随单元格移动和改变大小, 2只移动, 3都不跟随
     */
    void setAnchorType(int type);
}
