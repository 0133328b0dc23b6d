/*
 * Lays out the data sheet of a combined chart whose series may have different categories: it
 * gathers every distinct category name across all series into one list, then sizes columns and
 * draws labels from that list. Points are placed in columns by category name instead of by their
 * own index. categoryList is filled only in initDataSheet, so width, drawing and index lookups
 * depend on that call running first.
 */
package com.fr.plugin.chart.custom;

import com.fr.chart.base.TextAttr;
import com.fr.chart.chartglyph.DataPoint;
import com.fr.chart.chartglyph.DataSeries;
import com.fr.chart.chartglyph.GeneralInfo;
import com.fr.chart.chartglyph.LegendGlyph;
import com.fr.general.ComparatorUtils;
import com.fr.plugin.chart.VanChartDataSheetPlotGlyphInterface;
import com.fr.plugin.chart.glyph.VanChartDataSheetGlyph;

import java.awt.Graphics;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

/** 自定义组合图的数据表单独处理
 *
 */
public class VanChartCustomDataSheetGlyph extends VanChartDataSheetGlyph {

    /**
     * Distinct category names in first-seen order across series; for example, series A [x, y] and
     * B [y, z] give [x, y, z].
     */
    private List<String> categoryList = new ArrayList<String>();

    public VanChartCustomDataSheetGlyph(TextAttr textAttr, Format format, GeneralInfo generalInfo) {
        super(textAttr, format, generalInfo);
    }

    protected void calculateCateHeight(int categoryCount) {
        for(int j = 0; j < getSeriesSize(); j++) {
            DataSeries ds = plotGlyph.getSeries(j);
            calculateCateHeightFromSeries(ds, categoryCount);
        }
        // Row height is the largest value taken from every series, plus 4.0 of fixed padding.
        cateHeight += 4.0;
    }

    /**
     * 数据表宽度
     * @return  数据表宽度
     */
    public double getWholeWidth() {
        // 没有系列时宽度为0
        if(plotGlyph.getSeriesSize() < 1) {
            return 0;
        } else {
            // Example: seriesWidth 80, cateWidth 40 and 3 merged categories give 80 + 40 × 3 =
            // 200.
            return this.seriesWidth + this.cateWidth * this.categoryList.size();
        }
    }

    protected void drawCateLabel(Graphics g, int categoryCount){
        double startY = this.getBounds().getY();
        int dataPointCount = categoryList.size();
        for(int m = 0; m < dataPointCount; m++) {
            String cate = categoryList.get(m);
            drawDataPointCateLabel(cate, m, dataPointCount, startY, g, categoryCount);
        }
    }

    /**
     * Finds the column whose category name matches the point's name; if no name matches, the
     * caller's index is returned unchanged.
     */
    protected int dealRealCateIndex(DataPoint dp, int index) {
        for(int i = 0; i < categoryList.size(); i++) {
            if(ComparatorUtils.equals(categoryList.get(i), dp.getCategoryName())) {
                return i;
            }
        }
        return index;
    }

    /**
     * 自定义组合图，收集所有系列中不重复的分类名
     */
    private void initCategoryList() {
        // contains is a linear scan, so the cost grows with series × points × distinct categories.
        for(int i = 0; i < getSeriesSize(); i++) {
            DataSeries ds = getSeries(i);
            for(int j = 0; j < ds.getDataPointCount(); j++) {
                DataPoint dp = ds.getDataPoint(j);
                if(!categoryList.contains(dp.getCategoryName())) {
                    categoryList.add(dp.getCategoryName());
                }
            }
        }
    }

    public int getCategoryCount(){
        return categoryList.size();
    }

    public void initDataSheet(LegendGlyph lg, VanChartDataSheetPlotGlyphInterface pg) {
        super.initDataSheet(lg, pg);
        // Fills the category list after the parent setup; a repeated call appends only names not
        // already listed, because of the contains check.
        initCategoryList();
    }
}
