package com.fr.page;

import com.fr.general.Background;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * 页眉或页脚：左、中、右三列内容
 */
public interface ReportHFProvider extends XMLReadable {

    List getLeftList();

    List getCenterList();

    List getRightList();

    Background getBackground();

    /**
     * 画出页眉页脚
     *
     * @param g2d              图形
     * @param clipRect         所在区域
     * @param width            宽度
     * @param currentPage      当前页码
     * @param totalPages       总页数
     * @param firstPage        起始页码
     * @param isLeft           是否左对齐
     * @param resolution       分辨率
     */
    void paint(Graphics2D g2d, Rectangle2D clipRect, int width, int currentPage, int totalPages, int firstPage,
               boolean isLeft, int resolution);

    /**
     * 写出xml
     *
     * @param writer                       xml输出
     * @param isSupportEmbeddedCalculation 是页眉还是页脚
     * @param lastReportVersion            报表版本
     */
    void writeXML(XMLPrintWriter writer, boolean isSupportEmbeddedCalculation, int lastReportVersion);
}
