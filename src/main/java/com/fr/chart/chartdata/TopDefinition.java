/*
 * Holds chart-only top-N and filter settings and applies them to a ChartData: how many categories
 * and series to keep, whether to drop the others or the null entries, and Present filter rules for
 * each axis. createTopChartData hands these settings to the data in a fixed order: discard first,
 * then the filter rules, then huge-data handling. writeXML stores them as one "Top" element with
 * nested CategoryPresent/SeriesPresent children, and readXML reads that same layout back.
 * Subclasses must supply createDataConfig and isSupportAutoRefresh, and can override the table and
 * field hooks that getTableNameAndDataFields combines.
 */
package com.fr.chart.chartdata;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.chartdata.TopDefinitionProvider;
import com.fr.base.present.Present;
import com.fr.chartx.TwoTuple;
import com.fr.chartx.config.info.DataConfig;
import com.fr.common.annotations.Compatible;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 加强类,只用于图表
 */
public abstract class TopDefinition implements TopDefinitionProvider {

    private static final long serialVersionUID = -5885206855199818370L;
    public static final String NONEXISTENT_POINT = "null";
    /**
     * Starts at -1, the same value readXML falls back to when the attribute is absent. Note that
     * the XML attribute for this field is "topValue", not "topSeries".
     */
    private int topSeries = -1; // top字段

    /**
     * Starts at -1, which matches the readXML fallback for a missing "topCate" attribute.
     */
    private int topCate = -1; // top分类
    /**
     * These four flags default to false, like their readXML fallbacks, and are passed to
     * dealDiscard in this order: other categories, other series, null categories, null series.
     */
    private boolean isDiscardOtherCate = false;//是否舍弃其他分类
    private boolean isDiscardOtherSeries = false;//是否舍弃其他系列
    private boolean isDiscardNullCate = false;//是否舍弃分类中的空值
    private boolean isDiscardNullSeries = false;//是否舍弃系列中的空值
    /**
     * Null means no rule. writeXML then writes no element for it, and clone skips copying it.
     */
    private Present categoryPresent = null; // 分类过滤规则
    private Present seriesPresent = null; // 系列过滤规则

    public TopDefinition() {

    }

    /**
     * 设置 top系列 的值
     * @param top 属性的值
     */
    public void setTopSeries(int top) {
        this.topSeries = top;
    }

    /**
     * 返回 top系列 的值
     * @return topSeries
     */
    public int getTopSeries() {
        return this.topSeries;
    }

    /**
     * 设置 top小类 的值
     * @param top 属性的值
     */
    public void setTopCate(int top) {
        this.topCate = top;
    }

    /**
     * 返回 top小类 的值
     * @return topCate
     */
    public int getTopCate() {
        return this.topCate;
    }

    public void setDiscardOtherCate(boolean isDiscardOtherCate) {
        this.isDiscardOtherCate = isDiscardOtherCate;
    }


    public boolean isDiscardOtherCate() {
        return isDiscardOtherCate;
    }


    public void setDiscardOtherSeries(boolean isDiscardOtherSeries) {
        this.isDiscardOtherSeries = isDiscardOtherSeries;
    }


    public boolean isDiscardOtherSeries() {
        return isDiscardOtherSeries;
    }

    /**
     * 获取top的表中，分类数量大于top个数的分类数
     * @return
     */
    public int getMoreCateSize() {
        // The base class always reports 0.
        return 0;
    }

    /**
     * 设置系列过滤规则
     * @param seriesPresent 系列过滤规则
     */
    public void setSeriesPresent(Present seriesPresent) {
        this.seriesPresent = seriesPresent;
    }


    public Present getSeriesPresent() {
        return this.seriesPresent;
    }

    /**
     * 设置分类过滤规则
     * @param categoryPresent 分类过滤规则
     */
    public void setCategoryPresent(Present categoryPresent) {
        this.categoryPresent = categoryPresent;
    }


    public Present getCategoryPresent() {
        return this.categoryPresent;
    }

    /**
     * 是否剔除空的分类项,默认是false
     * @return
     */
    public boolean isDiscardNullCate() {
        return isDiscardNullCate;
    }

    /**
     * 设置是否剔除空的分类项,默认是false
     * @param isDiscardNullCate
     */
    public void setDiscardNullCate(boolean isDiscardNullCate) {
        this.isDiscardNullCate = isDiscardNullCate;
    }

    /**
     * 是否剔除空的系列项,默认是false
     * @return
     */
    public boolean isDiscardNullSeries() {
        return isDiscardNullSeries;
    }

    /**
     * 设置是否剔除空的系列项,默认是false
     * @param isDiscardNullSeries
     */
    public void setDiscardNullSeries(boolean isDiscardNullSeries) {
        this.isDiscardNullSeries = isDiscardNullSeries;
    }

    /**
     * 处理Top计算后的图表数据
     * @param data  图表数据
     * @param calculator 计算器
     * @return 返回处理后的图表数据
     */

    public ChartData createTopChartData(ChartData data, Calculator calculator) {
        // The results of these calls are not used and the same reference is returned, so any
        // effect they have must land on data itself. Null input comes back as null without any
        // step running.
        if (data != null) {
            //剔除开
            data.dealDiscard(topCate, topSeries, isDiscardOtherCate, isDiscardOtherSeries, isDiscardNullCate, isDiscardNullSeries);
            //处理过滤
            data.dealPresent(categoryPresent, seriesPresent, calculator);
            //处理大数据
            data.dealHugeData();
        }

        return data;
    }

    public ArrayList getSeriesDefinitionList() {
        // A new empty list on each call, so callers never share it.
        return new ArrayList();
    }

    @Override
    public abstract JSONObject createDataConfig() throws JSONException;

    /**
     * 数据定义的类型.
     * 默认是返回""
     * @return 数据定义的类型
     */
    public String getDataDefinitionType() {
        // Subclasses return their own type; the base returns an empty string.
        return "";
    }

    /**
     * 该数据集依赖了哪些字段
     * @return 依赖了哪些字段
     */
    @Compatible
    public String[] dependence(CalculatorProvider cal) {
        // The base class depends on no fields and returns a fresh zero-length array.
        return new String[0];
    }

    @Compatible
    public void dealFormula(Calculator calculator) {

    }

    @Compatible
    public void buildExecuteSequenceList(List executeSeq, Calculator calculator) {
    }

    @Compatible
    public void buildGenealogyAndCheckSheetExecuteSequence(Calculator calculator, List dependence, List depth) {

    }

    @Compatible
    public void modDefinitionFormulaString(MOD_COLUMN_ROW modCol_Row) {

    }

    /**
     * 保存XML
     * @param writer 打印流
     */
    public void writeXML(XMLPrintWriter writer) {
        // Attribute names here must match those read in readXML, including topSeries saved under
        // "topValue".
        writer.startTAG("Top")
                .attr("topCate",topCate)
                .attr("topValue",topSeries)
                .attr("isDiscardOtherCate",isDiscardOtherCate)
                .attr("isDiscardOtherSeries",isDiscardOtherSeries)
                .attr("isDiscardNullCate",isDiscardNullCate)
                .attr("isDiscardNullSeries",isDiscardNullSeries);
        // Null rules produce no child element. readXML only sets a rule when it finds one, so a
        // rule already held by the target object is left as it was.
        if (categoryPresent != null) {
            GeneralXMLTools.writeXMLable(writer, categoryPresent, "CategoryPresent");
        }
        if (seriesPresent != null) {
            GeneralXMLTools.writeXMLable(writer, seriesPresent, "SeriesPresent");
        }

        // Closing the tag after the optional children keeps the Present elements nested inside
        // "Top", which is where readXML looks for them.
        writer.end();
    }

    /**
     * 读取xml中的数据配置
     * @param reader
     */
    public void readXML(final XMLableReader reader) {
        // Only a child node named "Top" is read; any other tag leaves every field unchanged.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Top")) {
                // A missing attribute falls back to -1 or false, the same as the field initial
                // values.
                topCate = reader.getAttrAsInt("topCate",  -1);
                topSeries = reader.getAttrAsInt("topValue",  -1);
                isDiscardOtherCate = reader.getAttrAsBoolean("isDiscardOtherCate", false);
                isDiscardOtherSeries = reader.getAttrAsBoolean("isDiscardOtherSeries", false);
                isDiscardNullCate = reader.getAttrAsBoolean("isDiscardNullCate", false);
                isDiscardNullSeries = reader.getAttrAsBoolean("isDiscardNullSeries", false);
                // Reads the nested elements of "Top". CategoryPresent and SeriesPresent are cast
                // to Present and stored through the setters, and any other tag is ignored.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();
                            if (tagName.equals("CategoryPresent")) {
                                setCategoryPresent((Present) GeneralXMLTools.readXMLable(reader));
                            } else if (tagName.equals("SeriesPresent")) {
                                setSeriesPresent((Present) GeneralXMLTools.readXMLable(reader));
                            }
                        }
                    }

                });
            }
        }
    }

    public boolean equals(Object o) {
        // Equal only when all eight fields declared here match; fields a subclass adds play no
        // part.
        return (o instanceof TopDefinition)
            && ComparatorUtils.equals(((TopDefinition) o).getSeriesPresent() , getSeriesPresent())
            && ComparatorUtils.equals(((TopDefinition) o).getCategoryPresent() , getCategoryPresent())
            && ((TopDefinition) o).topCate == topCate
            && ((TopDefinition) o).topSeries == topSeries
            && ((TopDefinition) o).isDiscardOtherCate == isDiscardOtherCate
            && ((TopDefinition) o).isDiscardOtherSeries == isDiscardOtherSeries
            && ((TopDefinition) o).isDiscardNullCate == isDiscardNullCate
            && ((TopDefinition) o).isDiscardNullSeries == isDiscardNullSeries;
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields one by one, so the copy would share the Present objects. The
        // two steps below replace them with their own clones so editing one definition's rules
        // leaves the other's alone.
        TopDefinition cloned = (TopDefinition) super.clone();
        if (this.getCategoryPresent() != null) {
            cloned.setCategoryPresent((Present) this.categoryPresent.clone());
        }
        if (this.getSeriesPresent() != null) {
            cloned.setSeriesPresent((Present) this.seriesPresent.clone());
        }
        return cloned;
    }

    /***********************************START***************************************************/
    /************************用于实现更新频率的一些方法，子类需要Override******************************/
    /***********************************START***************************************************/

    public abstract boolean isSupportAutoRefresh();


    /**
     * Returns true unless a subclass overrides it.
     */
    public boolean isTestDefinition() {
        return true;
    }

    /***********************************START***************************************************/
    /************************用于获取埋点的数据配置											***********/
    /***********************************START***************************************************/
    public DataConfig getBuryingPointDataConfig() {
        // The base supplies an empty DataConfig; subclasses fill in their own.
        return new DataConfig();
    }

    /**
     * 获取计算指标使用的表名和字段名
     * 子类覆盖 提供具体类型实现
     * @return 计算指标 使用的 表名和字段名
     */
    public TwoTuple<String, String[]> getTableNameAndDataFields() {
        // Reads the table and field hooks, then removes null, the empty string and the localized
        // "none" label from the field set. For example, fields {"sales", "", none-label} become
        // ["sales"], kept in insertion order when the set is a LinkedHashSet. The removals change
        // the set that getDataFields returned, so an override that returns a shared set would lose
        // those entries.
        String tableName = getTableName();
        Set dataFields = getDataFields();
        dataFields.remove(null);
        dataFields.remove("");
        dataFields.remove(InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Use_None"));
        return new TwoTuple<String, String[]>(tableName, (String[]) dataFields.toArray(new String[dataFields.size()]));
    }

    /**
     * Default table name is empty; subclasses override it.
     */
    protected String getTableName() {
        return "";
    }

    /**
     * Returns a new empty set on each call, so the removals in getTableNameAndDataFields touch no
     * stored state.
     */
    protected Set<String> getDataFields() {
        return new LinkedHashSet<String>();
    }

    @Override
    public boolean isUseCategory() {
        // The base reports that no category is used.
        return false;
    }
}
