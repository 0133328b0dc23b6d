package com.fr.page;

import com.fr.base.DynamicNumberList;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.unit.UNIT;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLWriter;
import com.fr.web.output.Outlet;

import java.awt.Graphics2D;
import java.util.Iterator;

/**
 * 报表页上的一块：报表的一段行与列，带它的单元格与悬浮元素
 */
public interface ClippedPageProvider extends XMLReadable, XMLWriter {

    /**
     * 换成另一分辨率下的这一块
     *
     * @param resolution 分辨率
     * @return 这一块
     */
    ClippedPageProvider deriveResolution(int resolution);

    /**
     * 写出xml
     *
     * @param writer xml输出
     */
    @Override
    void writeXML(XMLPrintWriter writer);

    Iterator cellIterator();

    Iterator floatIterator();

    /**
     * 第row行的单元格
     *
     * @param row 行
     * @return 单元格
     */
    Iterator getRow(int row);

    int getRowCount();

    int getColumnCount();

    UNIT getRowHeight(int row);

    UNIT getColumnWidth(int column);

    DynamicNumberList getRowHeightDynamicPixList();

    DynamicNumberList getColumnWidthDynamicPixList();

    UNIT getOffsetX();

    UNIT getOffsetY();

    UNIT getActualWidth();

    UNIT getActualHeight();

    /**
     * 画出这一块
     *
     * @param painter    画页面者
     * @param g2d        图形
     * @param resolution 分辨率
     */
    void paintPage(PagePainterProvider painter, Graphics2D g2d, int resolution);

    /**
     * 输出这一块
     *
     * @param outlet 输出方式
     * @param cf     输出到的对象，可为null
     * @param repo   请求
     * @param formID 表单id
     * @param nv     单元格的遍历
     * @return 输出的结果
     * @throws Exception 输出出错
     */
    Object output(Outlet outlet, Object cf, Repository repo, String formID, NodeVisitor nv) throws Exception;
}
