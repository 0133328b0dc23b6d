/*
 * Holds an ordered list of named charts, a selected position, a shared change configuration and a
 * transient web parameter object used when painting. Index lookups clamp their argument into the
 * list, and typed lookups return null when the stored chart is not of the requested class.
 * dealFormula walks every chart name and chart, and calculateFormula and dependence are both built
 * on it by passing different processors. XML is written as a LayoutAttr element, then the change
 * configuration, then one Chart element per entry. readXML rebuilds each chart from its class name
 * and also accepts older definition tags.
 */
package com.fr.chart.chartattr;

import com.fr.base.Utils;
import com.fr.base.chart.BaseChartCollection;
import com.fr.base.chart.BaseChartPainter;
import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.base.chart.result.CompatiblePara;
import com.fr.base.chart.result.WebChartIDInfo;
import com.fr.chart.ChartWebPara;
import com.fr.chart.base.AttrChangeConfig;
import com.fr.chart.chartdata.TopDefinition;
import com.fr.chartx.NotFoundChart;
import com.fr.chartx.attr.ChartProvider;
import com.fr.chartx.attr.NameAndChart;
import com.fr.common.annotations.Compatible;
import com.fr.data.core.Compare;
import com.fr.form.ui.FRChartCategory;
import com.fr.general.ComparatorUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.DependenceProvider;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChartCollection implements BaseChartCollection {

    private static final long serialVersionUID = 1265398996017104404L;

    /**
     * Stored as given and may lie outside the list. getSelectedIndex clamps it when read, but
     * writeXML stores this raw value.
     */
    private int selectedIndex;
    //当前图表集合
    private List<NameAndChart> nameAndChartList = new ArrayList<NameAndChart>();
    //核心属性的配置
    private AttrChangeConfig changeConfigAttr = new AttrChangeConfig();

    /**
     * Transient, so it is null after Java deserialization, and getChartWebPara recreates it on
     * demand. The font scale is kept in this object.
     */
    private transient ChartWebPara chartWebPara = new ChartWebPara();

    public ChartCollection() {
    }

    public ChartCollection(ChartProvider chart) {
        this.addChart(chart);
    }


    public int getSelectedIndex() {
        // Clamps into 0..count-1: with 3 charts, a stored 5 gives 2 and a stored -1 gives 0. With
        // no charts the result is -1, which getChart answers with null.
        return Math.min(Math.max(0, selectedIndex), getChartCount() - 1);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void setFontScale(double fontScale) {
        getChartWebPara().setFontScale(fontScale);
    }

    @Override
    public double getFontScale() {
        return getChartWebPara().getFontScale();
    }

    public AttrChangeConfig getChangeConfigAttr() {
        return changeConfigAttr;
    }

    public void setChangeConfigAttr(AttrChangeConfig changeConfigAttr) {
        this.changeConfigAttr = changeConfigAttr;
    }

    public void addChart(ChartProvider chart) {

        String name = InterProviderFactory.getProvider().getLocText(
                "Fine-Engine_Chart_Default_Name");

        // Every chart added through addChart gets the same localized default name, so names need
        // not be unique.
        this.addNamedChart(name, chart);
    }

    public void addNamedChart(String name, ChartProvider chart) {
        this.nameAndChartList.add(new NameAndChart(name, chart));
    }

    public int getChartCount() {
        return this.nameAndChartList.size();
    }

    /**
     * Unlike getChart, this does no clamping: an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public String getChartName(int index) {
        return this.nameAndChartList.get(index).getName();
    }

    public void setChartName(int index, String name) {
        this.nameAndChartList.get(index).setName(name);
    }

    /**
     * Returns null when the selected chart is not a Chart.
     */
    @Deprecated
    public Chart getSelectedChart() {
        return getSelectedChartProvider(Chart.class);
    }

    @Compatible
    public <T extends Chart> T getSelectedChart(Class<? extends T> clz) {
        return getSelectedChartProvider(clz);
    }

    /**
     * 获取选择的图表
     *
     * @param clz 类
     * @param <T> 泛型
     */
    public <T extends ChartProvider> T getSelectedChartProvider(Class<? extends T> clz) {
        return getChart(getSelectedIndex(), clz);
    }

    /**
     * 获取切片
     *
     * @param index 切片标
     */
    @Deprecated
    public Chart getChart(int index) {
        return getChart(index, Chart.class);
    }

    /**
     * 获取切片
     *
     * @param index 切片标
     */
    public <T extends ChartProvider> T getChart(int index, Class<? extends T> clz) {

        // Checked first because clamping on an empty list would give index 0, and get would throw.
        if (this.getChartCount() == 0) {
            return null;
        }

        // Clamps out-of-range indexes: with 4 charts, 9 becomes 3 and -2 becomes 0.
        index = Math.max(0, Math.min(this.getChartCount() - 1, index));

        ChartProvider chart = this.nameAndChartList.get(index).getChart();

        // This check guards the unchecked cast, so a stored chart of another type yields null
        // rather than a ClassCastException.
        if (chart != null && clz.isAssignableFrom(chart.getClass())) {
            return (T) chart;
        } else {
            return null;
        }


    }

    /**
     * 设置图表
     */
    public void setChart(int index, ChartProvider chart) {
        // Uses the same clamping as getChart but has no empty check. On an empty list the index
        // becomes 0 and get throws IndexOutOfBoundsException.
        index = Math.max(0, Math.min(this.getChartCount() - 1, index));
        this.nameAndChartList.get(index).setChart(chart);
    }

    public void setSelectChart(ChartProvider chart) {
        this.setChart(getSelectedIndex(), chart);
    }

    private ChartWebPara getChartWebPara() {
        if (this.chartWebPara == null) {
            this.chartWebPara = new ChartWebPara();
        }

        return this.chartWebPara;
    }

    private ChartWebPara getChartWebPara(CalculatorProvider calculator, WebChartIDInfo webChartIDInfo, int border, int scrollbarWidth) {
        // Writes this call's border, scrollbar width, id info and calculator into the single
        // shared parameter object and returns that same object. Each painter creation therefore
        // overwrites the settings left by the previous one.
        getChartWebPara().setParaWhenCreatePainter(border, scrollbarWidth, webChartIDInfo, calculator);
        return this.chartWebPara;
    }

    @Override
    public void setCompatiblePara(CompatiblePara compatiblePara) {
        this.getChartWebPara().setCompatiblePara(compatiblePara);
    }

    @Override
    public BaseChartPainter createResultChartPainter(CalculatorProvider calculator, WebChartIDInfo webChartIDInfo,
                                                     int border, int scrollbarWidth) {
        // Both painter factories first configure the shared web parameters, then delegate to
        // CompatibleChartCollectionHelper.
        return CompatibleChartCollectionHelper.createResultChartPainter(this,
                this.getChartWebPara(calculator, webChartIDInfo, border, scrollbarWidth));
    }


    @Override
    public BaseChartPainter createResultChartPainterWithOutDealFormula(Calculator calculator, WebChartIDInfo info, int border, int scrollbarWidth) {
        return CompatibleChartCollectionHelper.createResultChartPainterWithOutDealFormula(this,
                this.getChartWebPara(calculator, info, border, scrollbarWidth));
    }


    /**
     * 处理各图表的名称和公式
     *
     * @param c 公式处理器
     */
    public void dealFormula(FormulaProcessor c) {
        for (NameAndChart nameAndChart : nameAndChartList) {
            // Each chart's name goes to the processor before that chart's own formulas, so names
            // are computed and scanned for dependencies too.
            c.dealWith(nameAndChart.getName());
            nameAndChart.getChart().dealFormula(c);
        }
    }

    public void calculateFormula(final CalculatorProvider calculator) {
        dealFormula(new FormulaProcessor() {
            public void dealWith(Object o) {
                // Every object goes through Utils.dealFormulaValue. Compare conditions also
                // convert their formula to a value, which requires the provider to be a Calculator
                // or the cast fails.
                Utils.dealFormulaValue(o, calculator);
                if (o instanceof Compare) {
                    Compare formulaCondition = (Compare) o;
                    formulaCondition.fm2Value((Calculator) calculator);
                }
            }

            public Type getType() {
                return Type.CALCULATE;
            }
        });
    }

    @Override
    public String[] dependence(final CalculatorProvider provider) {
        // A set, so a name used by several charts appears once; the order of the returned array is
        // not defined.
        final Set<String> removeRepeat = new HashSet<String>();

        this.dealFormula(new FormulaProcessor() {
            public void dealWith(Object o) {
                if (o instanceof DependenceProvider) {
                    removeRepeat.addAll(Arrays.asList(((DependenceProvider) o).dependence(provider)));
                }
            }

            public Type getType() {
                return Type.DEPENDENCE;
            }
        });
        return removeRepeat.toArray(new String[removeRepeat.size()]);
    }

    /**
     * 读取XML
     *
     * @param reader XML读取器
     */
    public void readXML(XMLableReader reader) {
        // The attribute pass of this element comes first and empties the list and the config.
        // Reading into a filled collection therefore replaces its charts rather than appending to
        // them.
        if (reader.isAttr()) {
            this.removeAll();
        }
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            // The change configuration receives every child node, whatever its tag, before the tag
            // is matched below.
            this.changeConfigAttr.readXML(reader);

            if ("LayoutAttr".equals(reader.getTagName())) {
                String selectedIndex = reader.getAttrAsString("selectedIndex", null);
                // A missing or blank attribute keeps the current index.
                if (StringUtils.isNotBlank(selectedIndex))
                    this.setSelectedIndex(Utils.string2Number(selectedIndex).intValue());
            } else if ("Chart".equals(tagName)) {
                ChartProvider chart;
                try {
                    // The class comes from chartClass and defaults to Chart. Any failure to load,
                    // instantiate or cast it is logged and a NotFoundChart takes its place, so the
                    // entry keeps its slot and its body is still read.
                    chart = (ChartProvider) StableUtils.classForName(
                            reader.getAttrAsString("chartClass", Chart.class.getName())).newInstance();
                } catch (Exception e) {
                    chart = new NotFoundChart();
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
                // The chart is added before its body is read, so the list order follows the file
                // order.
                this.addNamedChart(reader.getAttrAsString("name", ""), chart);
                reader.readXMLObject(chart);
            } else if (tagName.endsWith("Definition")) {
                Chart old = getChart(0, Chart.class);
                TopDefinition newDefinition = ChartXMLUtils.deal65XMLDefinition(old, ChartXMLCompatibleUtils.readDefinition(reader));

                for (int i = 0, len = getChartCount(); i < len; i++) {
                    Chart chart = getChart(i, Chart.class);
                    if (chart != null) {
                        if (newDefinition != null) {
                            try {
                                chart.setFilterDefinition((TopDefinition) newDefinition.clone());
                            } catch (CloneNotSupportedException e) {
                                chart.setFilterDefinition(newDefinition);
                            }
                        } else {
                            chart.setFilterDefinition(null);
                        }
                        Chart.comChange4PiePlot(chart, reader);
                    }
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // fill in selectedIndex attr
        writer.startTAG("LayoutAttr").attr("selectedIndex", selectedIndex).end();
        // write change config
        this.changeConfigAttr.writeXML(writer);

        // The class name is written with each chart so readXML can instantiate the right type.
        for (int i = 0, count = this.getChartCount(); i < count; i++) {
            ChartProvider chart = this.getChart(i, ChartProvider.class);
            writer.startTAG("Chart").attr("name", this.getChartName(i)).attr("chartClass", chart.getClass().getName());

            chart.writeXML(writer);
            writer.end();
        }
    }

    public ChartCollection clone() throws CloneNotSupportedException {
        // After the shallow copy, the config, web parameters and list are replaced. The web
        // parameters start fresh with only the font scale carried over, and each NameAndChart is
        // cloned so the copy's entries are separate from this one's.
        ChartCollection ccs = (ChartCollection) super.clone();

        // fill in change config attr
        ccs.setChangeConfigAttr((AttrChangeConfig) this.changeConfigAttr.clone());

        //由于是对象里面封装了状态，所以再次初始化下，不clone
        ccs.chartWebPara = new ChartWebPara();
        ccs.setFontScale(this.getFontScale());

        ccs.nameAndChartList = new ArrayList<NameAndChart>();
        if (!this.nameAndChartList.isEmpty()) {
            for (int i = 0; i < nameAndChartList.size(); i++) {
                NameAndChart nameAndChart = nameAndChartList.get(i);
                ccs.nameAndChartList.add((NameAndChart) nameAndChart.clone());
            }
        }

        return ccs;
    }

    /**
     * remove all
     */
    private void removeAll() {
        // Resets only the config and the chart list; selectedIndex is kept and is clamped when
        // read.
        this.changeConfigAttr = new AttrChangeConfig();
        this.nameAndChartList.clear();
    }

    public void removeNameObject(int i) {
        // Out-of-range indexes are ignored. selectedIndex is not shifted, so after a removal the
        // selection may point at a different chart.
        if (i < 0 || this.nameAndChartList.size() <= i) {
            return;
        }
        this.nameAndChartList.remove(i);
    }

    public boolean equals(Object obj) {
        // Compares the clamped selected index, so collections whose raw indexes differ but clamp
        // to the same value compare equal.
        return obj instanceof ChartCollection &&
                ComparatorUtils.equals(this.getChangeConfigAttr(), ((ChartCollection) obj).getChangeConfigAttr()) &&
                ComparatorUtils.equals(this.getFontScale(), ((ChartCollection) obj).getFontScale()) &&
                ComparatorUtils.equals(this.getSelectedIndex(), ((ChartCollection) obj).getSelectedIndex()) &&
                ComparatorUtils.equals(this.nameAndChartList, ((ChartCollection) obj).nameAndChartList);
    }

    @Override
    public Set<String> getDataSetNames() {
        // Union of every chart's data set names, with duplicates removed by the set.
        Set<String> dataSets = new HashSet<String>();
        for (int i = 0, size = getChartCount(); i < size; i++) {
            ChartProvider chart = getChart(i, ChartProvider.class);
            chart.addDataSetNames(dataSets);
        }
        return dataSets;
    }


    @Override
    public void renameTableData(String pre, String now) {
        for (int i = 0, size = getChartCount(); i < size; i++) {
            ChartProvider chart = getChart(i, ChartProvider.class);
            chart.renameTableData(pre, now);
        }
    }

    @Override
    public void setPredefinedStyleName(String styleName, boolean removeBackground) {
    }


    @Override
    public boolean scheduleAsImage() {
        // An empty collection counts as an image; otherwise the first chart decides. The category
        // below works the same way and falls back to ThirdParty when the collection is empty.
        return nameAndChartList.isEmpty() ? true : nameAndChartList.get(0).getChart().scheduleAsImage();
    }

    @Override
    public FRChartCategory getFRChartCategory() {
        return nameAndChartList.isEmpty() ? FRChartCategory.ThirdParty : nameAndChartList.get(0).getChart().getFRChartCategory();
    }

    @Override
    public void resetChart() {

    }
}
