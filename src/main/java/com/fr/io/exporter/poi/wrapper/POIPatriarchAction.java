package com.fr.io.exporter.poi.wrapper;

/**
 * 对POI绘图层的包装.
 *
 * @param <T> 被包装的POI绘图层类型
 */
public interface POIPatriarchAction<T> {

    /**
     * 把工作簿里的一张图片放到锚点处
     *
     * @param anchor       锚点
     * @param pictureIndex addPicture返回的图片序号
     */
    void createPicture(POIClientAnchorAction anchor, int pictureIndex);
}
