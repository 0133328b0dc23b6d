/*
 * Builds chart data (category labels, series names and a series-by-category value grid held in
 * NormalChartData) from report formulas for a category, up to two extra category levels and a list
 * of series definitions. It also reads, writes, clones and compares that definition. There are two
 * paths to the data. createChartData flattens evaluated formula results into plain lists and
 * matches values to categories and series by position and text, while executeData works from
 * report cells as BoxCEProvider objects and uses their rows, columns and parents to orient the
 * grid. Both paths collect one row list per series name plus a parallel list of names, convert
 * them into a 2D array, trim category labels to the column count and fall back to a one-cell
 * placeholder when nothing usable came out.
 */
package com.fr.chart.chartdata;

import com.fr.base.BaseUtils;
import com.fr.base.Utils;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.calculate.SuperExecutor;
import com.fr.calculate.cell.BoxCEProvider;
import com.fr.chart.base.ChartUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.GeneralUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.ListSet;
import com.fr.stable.Primitive;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Report Type Data Definition
 * <p/>
 */
public class NormalReportDataDefinition extends ReportDataDefinition {

    private static final long serialVersionUID = 3751980558296506586L;
    /**
     * Name of the element that writeXML wraps this definition in.
     */
    public static final String XML_TAG = "NormalReportDataDefinition";
    /**
     * Series definitions in insertion order. Chart building casts entries to BaseSeriesDefinition,
     * while writeXML, dealFormula and isTestDefinition cast them to SeriesDefinition. A
     * definition's position decides the order in which its series names are first collected.
     */
    private List seriesList = new ArrayList();
    /**
     * Extra category level definitions. Entry 0 is evaluated as the second level and entry 1 as
     * the third when chart data is built; further entries are only carried through XML, formula
     * processing, cloning and equality.
     */
    private List moreCateLabels = new ArrayList();

    /**
     * getSeriesList
     *
     * @return
     */
    public List getSeriesList() {
        // Returns the internal list itself, so changes made by the caller alter this definition.
        return seriesList;
    }

    /**
     * add Value
     *
     * @param vd
     */
    public void add(Object vd) {
        seriesList.add(vd);
    }

    /**
     * getValue
     *
     * @param index
     * @return
     */
    public Object get(int index) {
        // Unlike getMoreCateWithIndex, an index outside the list is not guarded here, and
        // ArrayList throws IndexOutOfBoundsException.
        return seriesList.get(index);
    }

    /**
     * @return the size of the serial data definition.
     */
    public int size() {
        return seriesList.size();
    }

    public void addAll(Collection list) {
        seriesList.addAll(list);
    }

    /**
     * 获取周期性
     *
     * @return
     */
    @Override
    public int getMoreCateSize() {
        // Counts all stored extra category definitions, including any beyond the two that chart
        // building evaluates.
        return moreCateLabels.size();
    }

    /**
     * The first entry added becomes the second category level and the next one the third when
     * chart data is built.
     */
    public void addMoreCate(Object vd) {
        moreCateLabels.add(vd);
    }

    /**
     * get More Cate With Index
     *
     * @param index
     * @return
     */
    public Object getMoreCateWithIndex(int index) {
        // Returns null instead of throwing for an index past the end, so both chart paths can ask
        // for the second and third level even when fewer are defined.
        return index < moreCateLabels.size() ? moreCateLabels.get(index) : null;
    }

    public void clearMoreCate() {
        moreCateLabels.clear();
    }

    /**
     * Create Chart Data
     *
     * @return the created chart data
     */
    @Override
    public ChartData createChartData(Calculator calculator) {
        // returns collects one value row per series and seriesValues the matching series name at
        // the same index; createValue2DList grows the two lists in step.
        List<List> returns = new ArrayList<List>();
        List<Object> seriesValues = new ArrayList<Object>();
        List<Object> categoryLabels = new ArrayList<Object>();
        List<Object> categoryValues = new ArrayList<Object>();
        List<Object> secondCateRaw = new ArrayList<Object>();
        List<Object> thirdCateRaw = new ArrayList<Object>();
        FArray categoryValue = calculateChartDataDefinition(getCategoryName(), calculator);
        // The same evaluated category result is flattened into two separate lists because
        // array2D4List clears and refills categoryLabels as its output headings while it reshapes
        // categoryValues in place as input.
        dealFArrayInList(categoryLabels, categoryValue, calculator);
        dealFArrayInList(categoryValues, categoryValue, calculator);
        FArray moreCateArray = calculateChartDataDefinition(getMoreCateWithIndex(0), calculator);
        dealFArrayInList(secondCateRaw, moreCateArray, calculator);
        FArray moreCateArray1 = calculateChartDataDefinition(getMoreCateWithIndex(1), calculator);
        dealFArrayInList(thirdCateRaw, moreCateArray1, calculator);
        // Repeats are dropped from the second and third levels. An empty level stays empty and
        // later tells array2D4List and createNormalData that the level is absent.
        List secondCates = dealNoRepeat(secondCateRaw);
        List thirdCates = dealNoRepeat(thirdCateRaw);
        createValue2DList(returns, calculator, categoryValues, categoryLabels, secondCates, thirdCates, seriesValues);
        Object[][] cate2DValues = BaseUtils.list2Array2D(returns);
        // An array sized to the grid's row count is filled in place when the names fit; if there
        // are more names than rows, toArray allocates a larger array instead.
        Object[] seriesValuesArray = seriesValues.toArray(new Object[cate2DValues.length]);
        Object[] categoryLabelsArray;
        if (cate2DValues.length > 0) {
            // Labels beyond the first row's width are cut from the end, e.g. 5 labels over 3
            // columns keep the first 3. With fewer labels than columns, toArray leaves the
            // unfilled slots null.
            while (categoryLabels.size() > cate2DValues[0].length) {
                categoryLabels.remove(categoryLabels.size() - 1);
            }
            categoryLabelsArray = categoryLabels.toArray(new Object[cate2DValues[0].length]);
        } else {
            // With no rows there is nothing to label, so the list is emptied and createNormalData
            // then falls back to its placeholder grid.
            categoryLabels.clear();
            categoryLabelsArray = new Object[0];
        }

        return createNormalData(categoryLabelsArray, seriesValuesArray, cate2DValues, secondCates, thirdCates);
    }

    /**
     * <p/>
     * Description: create value2DList
     */
    private void createValue2DList(List<List> returnedList, Calculator ca, List<Object> categoryValues, List categoryLabels,
                                   List secondCates, List thirdCates, List<Object> seriesValues) {
        // Evaluates each series definition's name and value formulas, lays them into a grid
        // aligned with the category list, and appends one row per series name not yet collected.
        // categoryValues and categoryLabels are shared by every definition: categoryValues is
        // reshaped in place, so later definitions see the previous definition's expanded list.
        // categoryLabels ends up holding the labels of the last definition whose category and
        // series lists were both non-empty.
        int dsSize = size();

        for (int i = 0; i < dsSize; i++) {
            BaseSeriesDefinition ds = (BaseSeriesDefinition) get(i);
            FArray serieslabels = calculateChartDataDefinition(ds.getSeriesName(), ca);

            List<Object> seriesLabels = new ArrayList<Object>();
            dealFArrayInList(seriesLabels, serieslabels, ca);

            FArray values = calculateChartDataDefinition(ds.getValue(), ca);
            List<Object> valuesList = new ArrayList<Object>();
            dealFArrayInList(valuesList, values, ca);
            final Object[][] values2D = array2D4List(categoryValues, seriesLabels, valuesList, categoryLabels, secondCates, thirdCates, ca);

            // Column count is taken from the first row; the grids from array2D4List and
            // list2Array2D are rectangular, so every row has this width.
            int cValues2DLen1 = values2D.length == 0 ? 0 : values2D[0].length;
            // seriesLabels has been rewritten in place by array2D4List, so this loop walks the
            // expanded list. count advances on the first occurrence of each label, so rows of
            // values2D are taken in the order distinct labels first appear. A label already
            // collected from an earlier series definition is skipped, but its row is passed over.
            for (int j = 0, count = 0; j < seriesLabels.size(); j++) {
                if (seriesLabels.indexOf(seriesLabels.get(j)) == j) {
                    if (seriesValues.indexOf(seriesLabels.get(j)) == -1) {
                        List<Object> l = new ArrayList<Object>();
                        seriesValues.add(seriesLabels.get(j));
                        returnedList.add(l);
                        for (int k = 0; k < cValues2DLen1; k++) {
                            // getTargetValue is applied per cell, so subclasses can change how a
                            // grid cell is stored; by default each cell becomes its string form.
                            l.add(getTargetValue(values2D[count][k]));
                        }
                    }
                    count++;
                }
            }
        }

    }

    /**
     * Default conversion of a grid cell via Utils.objectToString; subclasses may override it to
     * keep another form.
     */
    protected Object getTargetValue(Object object) {
        return Utils.objectToString(object);
    }


    /**
     * <p/>
     * Description: 两个1维的序列，能对应成表格的2维的序列
     */
    private Object[][] array2D4List(List categoryValue, List<Object> seriesValue, List<Object> valueList, List categoryLabels, List secondCates, List thirdCates, Calculator ca) {
        // Pairs each value with a category and a series by index after expendDataToMakeTable lines
        // the three lists up. It then lays the values into a grid with one row per distinct series
        // string and one column per category label. If the category or series list is empty, an
        // empty grid is returned and categoryLabels is left as it was.
        if (categoryValue.size() == 0 || seriesValue.size() == 0) {
            return new Object[0][0];
        }

        // categoryLabels is an output: it is cleared here and refilled below with the column
        // headings of the returned grid.
        categoryLabels.clear();
        List<Object> cato = new ArrayList<Object>();
        List<Object> series = new ArrayList<Object>();
        ListSet tempCategories = new ListSet();
        ListSet tempSeries = new ListSet();
        // Runs before the sizes below are read, since it may shorten, lengthen or replace the
        // category, series and value lists.
        expendDataToMakeTable(categoryValue, seriesValue, valueList, ca);
        int category_size = categoryValue.size();
        int series_size = seriesValue.size();
        // A value whose index is past the end of the category or series list is assigned the first
        // category or first series. For example, with 4 values and categories [A, B], values 2 and
        // 3 are both filed under A.
        String firstCateValue = Utils.objectToString(categoryValue.get(0));
        String firstSeriesValue = Utils.objectToString(seriesValue.get(0));
        int size = valueList.size();
        for (int i = 0; i < size; i++) {
            Object temp = (i < category_size) ? categoryValue.get(i) : firstCateValue;
            cato.add(Utils.objectToString(temp));
            tempCategories.add(Utils.objectToString(temp));
            temp = (i < series_size) ? seriesValue.get(i) : firstSeriesValue;
            series.add(Utils.objectToString(temp));
            tempSeries.add(Utils.objectToString(temp));
        }
        // Row order of the grid follows the first appearance of each series string among the
        // values.
        List serieses = new ArrayList(tempSeries);
        if (secondCates.isEmpty()) {
            categoryLabels.addAll(tempCategories);
        } else {
            // With extra category levels, the labels repeat the distinct base categories
            // cyclically to cover every combination. Three categories and 2 second-level values
            // give 6 labels (A, B, C, A, B, C), and adding 2 third-level values gives 12.
            int length = tempCategories.size() * secondCates.size() * (thirdCates.isEmpty() ? 1 : thirdCates.size());
            for (int i = 0; i < length; i++) {
                categoryLabels.add(tempCategories.get(i % tempCategories.size()));
            }
        }

        // This pre-sized grid is filled by position when extra levels exist; otherwise it is
        // replaced by the result of list2Array2D.
        Object[][] returned = new Object[serieses.size()][categoryLabels.size()];
        if(secondCates.isEmpty()){
            // Without extra levels, a value's column is found by matching its category text, so
            // values reach the right column whatever their order. A later value with the same
            // series and category replaces an earlier one, and cells no value reaches stay null.
            returned = list2Array2D(size, series, serieses, cato, categoryLabels, valueList);
        } else {
            for (int i = 0; i < size; i++) {
                int indexNumber = serieses.indexOf(series.get(i));
                // With extra levels, the column is the value's position modulo the label count, so
                // values are placed by order rather than by text. With 6 labels, value 7 lands in
                // column 1 of its series row.
                int colNumber = i % (categoryLabels.size());
                if (indexNumber >= 0 && colNumber >= 0) {
                    // 如果有缺值 应该补空吧
                    returned[indexNumber][colNumber] = Utils.objectToString(valueList.get(i));
                }
            }
        }

        return returned;
    }
    
    /**
     * list2Array2D
     * @param size
     * @param series
     * @param serieses
     * @param cato
     * @param categoryLabels
     * @param valueList
     */
    protected Object[][] list2Array2D(int size, List series, List serieses, List cato, List categoryLabels, List valueList){
        // Overridable placement step used when there are no extra category levels. The row is the
        // index of the value's series in the distinct series list, and the column is the index of
        // its category in categoryLabels. size bounds the walk, so series and cato must hold at
        // least size entries; array2D4List adds one of each per value.
        Object[][] returned = new Object[serieses.size()][categoryLabels.size()];
        for (int i = 0; i < size; i++) {
            int indexNumber = serieses.indexOf(series.get(i));
            int colNumber = categoryLabels.indexOf(cato.get(i));
            if (indexNumber >= 0 && colNumber >= 0) {
                // 如果有缺值 应该补空吧
                returned[indexNumber][colNumber] = Utils.objectToString(valueList.get(i));
            }
        }
        return returned;
    }


    /**
     * Reshapes the category and series lists in place so that every value index has a category and
     * a series, choosing the case by which list matches the value count. The parameter seriesList
     * hides the field of the same name, so only the passed list changes. Categories that outnumber
     * values are first reduced to their distinct entries, and the checks below use that reduced
     * size.
     */
    private void expendDataToMakeTable(List<Object> categoryList, List<Object> seriesList, List<Object> valueList, Calculator ca) {
        if (categoryList.size() > valueList.size()) {
            ListSet set = new ListSet();
            for (Object obj : categoryList) {
                set.add(obj);
            }
            categoryList.clear();
            categoryList.addAll(set);
        }
        // One series against one category per value: the series name is repeated once per
        // category, e.g. categories [A, B, C] with values [1, 2, 3] and series [S] give series [S,
        // S, S].
        if (categoryList.size() == valueList.size() && seriesList.size() == 1) {
            Object seriesValue = seriesList.get(0);
            String seriesLabel = Utils.objectToString(seriesValue);
            fillSameObject(seriesList, categoryList.size(), seriesLabel);
        } else if (seriesList.size() == valueList.size() && categoryList.size() == 1) {
            Object categoryLabel = categoryList.get(0);
            String categoryLabelStr = Utils.objectToString(categoryLabel);
            fillSameObject(categoryList, seriesList.size(), categoryLabelStr);
        } else if (categoryList.size() > valueList.size() && seriesList.size() == 1) {
            Object seriesValue = seriesList.get(0);
            String seriesLabel = Utils.objectToString(seriesValue);
            fillSameObject(seriesList, categoryList.size(), seriesLabel);
            // 这里的类别需要补空值.
            for (int i = valueList.size() - 1, len = categoryList.size() - 1; i < len; i++) {
                valueList.add(Primitive.NULL);
            }
        } else if (seriesList.size() > valueList.size() && categoryList.size() == 1) {
            Object categoryLabel = categoryList.get(0);
            String categoryLabelStr = Utils.objectToString(categoryLabel);
            fillSameObject(categoryList, seriesList.size(), categoryLabelStr);
            // 这里的系列需要补空值.
            for (int i = valueList.size() - 1, len = seriesList.size() - 1; i < len; i++) {
                valueList.add(Primitive.NULL);
            }
        } else if (categoryList.size() < valueList.size() || seriesList.size() < valueList.size()) {
            expend4MoreValue((ArrayList) categoryList, (ArrayList) seriesList, valueList, ca);
        }

    }

    /**
     * Replaces the content of list with size copies of swapObject; a size of 0 leaves it empty.
     */
    private void fillSameObject(List list, int size, Object swapObject) {
        list.clear();
        for (int i = 0; i < size; i++) {
            list.add(swapObject);
        }
    }

    /**
     * Rebuilds the list in place from a ListSet of its entries, which the callers rely on to
     * remove repeats.
     */
    private void noRepeat(ArrayList list) {
        ListSet cateSet = new ListSet();
        for (Object o : list) {
            cateSet.add(o);
        }
        list.clear();
        list.addAll(cateSet);
    }

    /**
     * Rebuilds the category and series lists so their combination covers a value grid laid out
     * along one direction. The direction is read from a companion formula named after the category
     * name with Dir appended. Copies without repeats are taken first, because the originals are
     * cleared and then refilled from those copies.
     */
    private void expend4MoreValue(ArrayList cateList, ArrayList seriesList, List valueList, Calculator ca) {
        ArrayList tempCateList = (ArrayList) cateList.clone();
        ArrayList tempSeriesList = (ArrayList) seriesList.clone();
        noRepeat(tempCateList);
        noRepeat(tempSeriesList);
        cateList.clear();
        seriesList.clear();
        // 表格扩，0表示纵向 1表示横向.
        int direction = 0;
        // Only the first element of the result counts; a null element or one that does not parse
        // as an integer leaves the direction at 0.
        FArray usedObj = calculateChartDataDefinition(getCategoryName() + "Dir", ca);
        Object cateObj = usedObj.elementAt(0);
        if (cateObj != null) {
            try {
                direction = Integer.parseInt(Utils.objectToString(cateObj));
            } catch (Exception ignore) {

            }
        }
        int count_cate = 0;
        int size_cate = 0;
        int count_series = 0;
        int size_series = 0;
        // Direction 0: each series fills a consecutive block and the categories cycle inside it.
        // With 6 values, series [S1, S2] and categories [A, B, C], the series become S1, S1, S1,
        // S2, S2, S2 and the categories A, B, C, A, B, C.
        if (direction == 0) {
            // Integer division means that a value count which is not a multiple of the distinct
            // count leaves the rebuilt list shorter than the values. For example, 7 values over 2
            // series give 3 per series and 6 entries; array2D4List then files the leftover value
            // under the first series.
            int size = valueList.size() / tempSeriesList.size();
            for (size_series = tempSeriesList.size(); count_series < size_series; count_series++) {
                String seriesLabel = Utils.objectToString(tempSeriesList.get(count_series));
                for (int i = 0; i < size; i++) {
                    seriesList.add(seriesLabel);
                }
            }
            size_cate = valueList.size() / tempCateList.size();
            for (count_cate = 0; count_cate < size_cate; count_cate++) {
                for (int i = 0, size1 = tempCateList.size(); i < size1; i++) {
                    Object categoryLabel = tempCateList.get(i);
                    cateList.add(categoryLabel);
                }
            }
        } else {
            // Any other direction swaps the roles: each category fills a consecutive block and the
            // series cycle. With the same 6 values, the categories become A, A, B, B, C, C and the
            // series S1, S2, S1, S2, S1, S2.
            int size = valueList.size() / tempCateList.size();
            for (size_cate = tempCateList.size(); count_cate < size_cate; count_cate++) {
                Object categoryLabel = tempCateList.get(count_cate);
                String categoryLabelStr = Utils.objectToString(categoryLabel);
                for (int i = 0; i < size; i++) {
                    cateList.add(categoryLabelStr);
                }
            }
            size_series = valueList.size() / tempSeriesList.size();
            for (count_series = 0; count_series < size_series; count_series++) {
                for (int i = 0, size1 = tempSeriesList.size(); i < size1; i++) {
                    Object seriesValue = tempSeriesList.get(i);
                    seriesList.add(seriesValue);
                }
            }
        }
    }

    /**
     * Returns a new list without repeats for a non-empty input. An empty input is returned as the
     * same object, which array2D4List and createNormalData read as the level being absent. The
     * cast requires that empty input to be an ArrayList, as the lists built in createChartData
     * are.
     */
    private ArrayList dealNoRepeat(List cateList) {
        if (!cateList.isEmpty()) {
            ListSet cateSet = new ListSet();
            for (Object aCateList : cateList) {
                cateSet.add(aCateList);
            }
            return new ArrayList(cateSet);
        }
        return (ArrayList) cateList;

    }

    /**
     * <p/>
     * Description:创建表格数据
     */
    private NormalChartData createNormalData(Object[] categoryLabelsArray,
                                             Object[] seriesValuesArray,
                                             Object[][] cate2DValues, List secondCates, List thirdCates) {

        // Third-level categories are attached only when second-level ones exist, so a third level
        // given without a second is dropped.
        NormalChartData data = getNormalDataObject();
        if (data != null) {
            data.initsData(categoryLabelsArray, seriesValuesArray, cate2DValues);
            if (!secondCates.isEmpty()) {
                data.setSecondCates(secondCates.toArray(new Object[secondCates.size()]));
                if (!thirdCates.isEmpty()) {
                    data.setThirdCates(thirdCates.toArray(new Object[thirdCates.size()]));
                }
            }
        }

        // 修正某些没选类别key值 做出的图会有空值情况
        if (data == null || cate2DValues.length == 0 || data.getCategoryLabelCount() == 0) {
            // When the grid has no rows or the data reports no category labels, the data is
            // reinitialised with one blank category, one blank series and a single "null" cell.
            data.initsData(new Object[]{""}, new Object[]{""}, new Object[][]{{"null"}});//为了画出一个空图来
        }

        return data;
    }

    /**
     * <p/>
     * Description: 获取数据
     *
     * @return 默认的NormalChartData
     */
    protected NormalChartData getNormalDataObject() {
        // Factory hook for the chart data container; createNormalData and calculateNormalData both
        // obtain their result through it, so a subclass can return a NormalChartData subtype.
        return new NormalChartData();
    }

    @Override
    public void readXML(XMLableReader reader) {
        // The parent reads first, and then child nodes are dispatched by tag name. Series holds
        // SeriesDefinition entries, ReportMoreCate holds extra category objects under O tags, and
        // any other tag goes to comVersion652.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Series")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            if ("SeriesDefinition".equals(reader.getTagName())) {
                                add(reader.readXMLObject(new SeriesDefinition()));
                            }
                        }
                    }

                });
            } else if (ComparatorUtils.equals("ReportMoreCate", tagName)) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            if (ComparatorUtils.equals("O", reader.getTagName())) {
                                // Each O child becomes one extra category definition, appended in
                                // document order, so the first becomes the second level and the
                                // next the third.
                                addMoreCate(GeneralXMLTools.readObject(reader));
                            }
                        }
                    }
                });
            } else {
                // Tags not recognised above are offered to comVersion652, which ignores anything
                // other than SeriesDefinition and SeriesList.
                this.comVersion652(reader, tagName);
            }
        }
    }

    /**
     * Reads series from two alternate layouts. A SeriesDefinition tag has its name and value
     * attributes converted with ChartUtils.string2FormulaStr before they are set; a SeriesList tag
     * has its SeriesEntry children appended. A missing attribute leaves that property of the new
     * definition unset.
     */
    private void comVersion652(XMLableReader reader, String tagName) {
        if (ComparatorUtils.equals(tagName, "SeriesDefinition")) {
            SeriesDefinition sd = new SeriesDefinition();
            String fa;
            if ((fa = reader.getAttrAsString("name", null)) != null) {
                String str = ChartUtils.string2FormulaStr(fa);
                sd.setSeriesName(str);
            }
            if ((fa = reader.getAttrAsString("value", null)) != null) {
                String str = ChartUtils.string2FormulaStr(fa);
                sd.setValue(str);
            }
            this.seriesList.add(sd);
        } else if (ComparatorUtils.equals(tagName, "SeriesList")) {
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode()) {
                        if ("SeriesEntry".equals(reader.getTagName())) {
                            add(reader.readXMLObject(new SeriesEntry()));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // 设置属性.
        writer.startTAG(XML_TAG);
        // 设置子属性seriesList
        if (!seriesList.isEmpty()) {
            // Series are written only when present, one element each under Series, matching the
            // Series branch of readXML. Extra categories follow under ReportMoreCate, and the
            // parent's content comes last inside the same XML_TAG element.
            writer.startTAG("Series");
            for (int i = 0; i < size(); i++) {
                ((SeriesDefinition) get(i)).writeXML(writer);
            }
            writer.end();
        }
        if (!moreCateLabels.isEmpty()) {
            writer.startTAG("ReportMoreCate");
            int len = moreCateLabels.size();
            for (int i = 0; i < len; i++) {
                GeneralXMLTools.writeObject(writer, moreCateLabels.get(i));
            }
            writer.end();
        }
        super.writeXML(writer);
        writer.end();
    }

    @Override
    public void dealFormula(FormulaProcessor processor) {
        // Hands the processor to the parent's formulas, then to every series definition and
        // finally to each extra category object, in that order.
        super.dealFormula(processor);
        if (seriesList != null) {
            for (Object o : seriesList) {
                SeriesDefinition sd = (SeriesDefinition) o;
                sd.dealFormula(processor);
            }
        }
        if (moreCateLabels != null) {
            for (Object o : moreCateLabels) {
                processor.dealWith(o);
            }
        }

    }


    /**
     * <p/>
     * Description:判断等值
     */
    @Override
    public boolean equals(Object obj) {
        // Two definitions are equal when both lists match through ComparatorUtils.equals and the
        // parent's check passes; obj may be this class or any subclass.
        return obj instanceof NormalReportDataDefinition &&
                ComparatorUtils.equals(((NormalReportDataDefinition) obj).seriesList, this.seriesList) &&
                ComparatorUtils.equals(((NormalReportDataDefinition) obj).moreCateLabels, this.moreCateLabels) &&
                super.equals(obj);

    }

    /**
     * clone
     *
     * @return
     * @throws CloneNotSupportedException
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone leaves the copy sharing this object's lists. Each list is replaced by a new
        // one whose entries go through StableUtils.cloneObject, so adding to or removing from the
        // clone's lists leaves this definition unchanged.
        NormalReportDataDefinition rdf = (NormalReportDataDefinition) super.clone();
        if (seriesList != null) {
            List seriesListTemp = new ArrayList();
            for (int i = 0, seriesSize = seriesList.size(); i < seriesSize; i++) {
                seriesListTemp.add(StableUtils.cloneObject(seriesList.get(i)));
            }
            rdf.seriesList = seriesListTemp;
        }
        if (moreCateLabels != null) {
            List moreCatetemp = new ArrayList();
            for (int i = 0, len = moreCateLabels.size(); i < len; i++) {
                moreCatetemp.add(StableUtils.cloneObject(moreCateLabels.get(i)));
            }
            rdf.moreCateLabels = moreCatetemp;
        }
        return rdf;
    }

    @Override
    public ChartData executeData(SuperExecutor executor, BoxCEProvider provider, Calculator calculator, CalculatorKey ck) {
        // Cell-based counterpart of createChartData. The category, second and third levels are
        // evaluated and also collected as sorted BoxCEProvider arrays, each series definition
        // appends its rows through dealEachDataDefinition, and calculateNormalData finishes the
        // grid.
        NormalReportDataDefinition rdd = this;
        List<List> returns = new ArrayList<List>();
        List<Object> seriesValues = new ArrayList<Object>();
        List<Object> categoryLabels = new ArrayList<Object>();
        List<Object> secondCateRaw = new ArrayList<Object>();
        List<Object> thirdCateRaw = new ArrayList<Object>();
        //类别
        FArray categoryLabelArray = calculateChartDataDefinition(rdd.getCategoryName(), calculator);
        // The count map returned when flattening the categories is handed to calculateNormalData,
        // where an overriding subclass can use it.
        Map<String, IntegerWrapper> categoryCountMap = dealFArrayInList(categoryLabels, categoryLabelArray, calculator);
        // The sorted category cells feed the position checks in dealSeriesNameBox, while
        // categoryLabels holds their flattened values.
        BoxCEProvider[] categoryArray = executor.collectAndSortAsBoxArray(categoryLabelArray, false);

        FArray secondArray = calculateChartDataDefinition(rdd.getMoreCateWithIndex(0), calculator);
        dealFArrayInList(secondCateRaw, secondArray, calculator);
        BoxCEProvider[] secondArrayValue = executor.collectAndSortAsBoxArray(secondArray, false);
        FArray thirdFArray = calculateChartDataDefinition(rdd.getMoreCateWithIndex(1), calculator);
        dealFArrayInList(thirdCateRaw, thirdFArray, calculator);
        BoxCEProvider[] thirdArrayValue = executor.collectAndSortAsBoxArray(thirdFArray, false);


        // Repeats are removed from the raw second and third level values; an empty list stays the
        // same object and means the level is absent.
        List secondCates = calculateSecondCateList(secondCateRaw);
        List thirdCates = calculateThirdCateList(thirdCateRaw);

        int size = rdd.size();
        for (int i = 0; i < size; i++) {
            BaseSeriesDefinition ds = (BaseSeriesDefinition) rdd.get(i);
            dealEachDataDefinition(ds, seriesValues, returns, executor, thirdFArray, categoryArray, secondArrayValue, thirdArrayValue, categoryLabels, secondCates, thirdCates, calculator, provider, ck);
        }
        // Without extra levels, the collected labels are reduced to distinct entries so each
        // category is one column; with extra levels the list keeps its repeats.
        if (secondCates.isEmpty()) {
            //去重.
            ListSet tempCategories = new ListSet();
            for (int i = 0; i < categoryLabels.size(); i++) {
                tempCategories.add(categoryLabels.get(i));
            }
            categoryLabels = new ArrayList(tempCategories);
        }
        
        Object[][] cate2DValues = BaseUtils.list2Array2D(returns);

        // 处理value里的空值, 用"null"代替
        dealNullValue(cate2DValues);

        NormalChartData data = calculateNormalData(cate2DValues, thirdCates, seriesValues, categoryLabels, secondCates, categoryCountMap);
        // 修正某些没选类别key值 做出的图会有空值情况
        if (data == null || cate2DValues.length == 0 || data.getCategoryLabelCount() == 0) {
            // Same fallback as in createNormalData: an empty grid or zero labels leads to one
            // blank category and series with a single "null" cell.
            data.initsData(new Object[]{""}, new Object[]{""}, new Object[][]{{"null"}});//为了画出一个空图来
        }

        return data;
    }

    /**
     * Replaces every null cell with the string "null" in place, e.g. the row [1, null, 3] becomes
     * [1, "null", 3]; non-null cells are left as they are.
     */
    private void dealNullValue(Object[][] cate2DValues) {
        for (int i = 0; i < cate2DValues.length; i++) {
            for (int m = 0; m < cate2DValues[i].length; m++) {
                cate2DValues[i][m] = cate2DValues[i][m] == null ? "null" : cate2DValues[i][m];
            }
        }
    }


    protected NormalChartData calculateNormalData(Object[][] cate2DValues, List thirdCates, List<Object> seriesValues, List<Object> categoryLabels,
                                                  List secondCates, Map<String, IntegerWrapper> categoryCountMap) {
        // Overridable final step of executeData. It sizes the series name array to the grid rows,
        // trims the category labels to the first row's width and fills the container from
        // getNormalDataObject. It has no placeholder fallback; executeData applies that after the
        // call.
        Object[] seriesValuesArray = seriesValues.toArray(new Object[cate2DValues.length]);
        Object[] categoryLabelsArray;
        if (cate2DValues.length > 0) {
            while (categoryLabels.size() > cate2DValues[0].length) {
                categoryLabels.remove(categoryLabels.size() - 1);
            }
            categoryLabelsArray = categoryLabels.toArray(new Object[cate2DValues[0].length]);
        } else {
            categoryLabels.clear();
            categoryLabelsArray = new Object[0];
        }
        NormalChartData data = getNormalDataObject();
        if (data != null) {
            data.initsData(categoryLabelsArray, seriesValuesArray, cate2DValues);
            if (!secondCates.isEmpty()) {
                data.setSecondCates(secondCates.toArray(new Object[secondCates.size()]));
                if (!thirdCates.isEmpty()) {
                    data.setThirdCates(thirdCates.toArray(new Object[thirdCates.size()]));
                }
            }
        }
        return data;

    }

    private void dealEachDataDefinition(BaseSeriesDefinition sd, List<Object> seriesValues,
                                        List<List> returns, SuperExecutor executor,
                                        FArray thirdFArray,
                                        BoxCEProvider[] categoryArray,
                                        BoxCEProvider[] secondArrayValue,
                                        BoxCEProvider[] thirdArrayValue,
                                        List categoryLabels, List secondCates, List thirdCates,
                                        Calculator calculator,
                                        BoxCEProvider boxceProvider,
                                        CalculatorKey ck) {
        // The calculator attribute under ck holds a LinkedList used as a stack. The caller's
        // provider is pushed only while the series name formula is evaluated and is popped right
        // after, so the value formula below is evaluated without it.
        LinkedList list = (LinkedList) calculator.getAttribute(ck);
        list.add(boxceProvider);//push
        FArray serieslabels = calculateChartDataDefinition(sd.getSeriesName(), calculator);
        list.removeLast();//pop
        ListSet seriesLabels = new ListSet();
        BoxCEProvider[] seriesParray = executor.collectAndSortAsBoxArray(serieslabels, true);
        // When every element of the result is a cell, the labels come from the sorted cells.
        // Otherwise the raw result is walked, taking cells out of nested lists and plain elements
        // directly. Primitive cell values in the first branch and Primitive plain elements in the
        // second are skipped, and each label goes through dealChartValueFormula and its string
        // form.
        boolean isSeriesLabelsType = executor.checkAllBoxCE(serieslabels);
        if (isSeriesLabelsType) {
            int seriesArraySize = seriesParray.length;
            for (int i = 0; i < seriesArraySize; i++) {
                if (!(seriesParray[i].getValue() instanceof Primitive)) {
                    seriesLabels.add(Utils.objectToString(executor.dealChartValueFormula(seriesParray[i].getValue())));
                }
            }
        } else {
            FArray seriesLabelsArray = serieslabels;
            int labelsLen = seriesLabelsArray.length();
            for (int i = 0; i < labelsLen; i++) {
                if (seriesLabelsArray.elementAt(i) instanceof List) {
                    List parentList = (List) seriesLabelsArray.elementAt(i);
                    for (int j = 0, parentSize = parentList.size(); j < parentSize; j++) {
                        if (parentList.get(j) instanceof BoxCEProvider) {
                            seriesLabels.add(Utils.objectToString(executor.dealChartValueFormula(((BoxCEProvider) parentList.get(j)).getValue())));

                        }
                    }
                } else if (!(seriesLabelsArray.elementAt(i) instanceof Primitive)) {
                    seriesLabels.add(Utils.objectToString(executor.dealChartValueFormula(seriesLabelsArray.elementAt(i))));
                }
            }
        }
        //系列值.
        FArray values = calculateChartDataDefinition(sd.getValue(), calculator);
        dealSeriesValue(seriesLabels, isSeriesLabelsType, executor, values, seriesParray,
                categoryArray,
                secondArrayValue,
                thirdArrayValue,
                categoryLabels, secondCates, thirdCates, seriesValues, returns);
    }

    private void dealSeriesValue(ListSet seriesLabels, boolean isSeriesLabelsType, SuperExecutor executor, FArray values, BoxCEProvider[] seriesParray,
                                 BoxCEProvider[] categoryParray,
                                 BoxCEProvider[] secondArrayValue,
                                 BoxCEProvider[] thirdArrayValue,
                                 List categoryLabels, List secondCates, List thirdCates, List<Object> seriesValues, List<List> returns) {
        // When every value is a cell, the whole block becomes a grid in dealAllBoxCE. Otherwise
        // only the first series label is used, and every usable value is appended to that series'
        // row, merging with a row already collected under the same name. With no series label at
        // all, the values are dropped.
        boolean isValueType = executor.checkAllBoxCE(values);
        //BoxCEProvider 区域引用的多系列数据. 没有head cpr引用的 (只选取Value := 了的直接是BoxCEProvider
        if (isValueType) {
            dealAllBoxCE(isSeriesLabelsType, seriesLabels, seriesValues, returns, executor, values, seriesParray,
                    categoryParray,
                    secondArrayValue,
                    thirdArrayValue,
                    categoryLabels, secondCates, thirdCates);
        } else {
            // ds是系列定义, fa每一个是一个系列的值
            FArray fa = values;
            if (seriesLabels.size() > 0) {
                List<Object> tempValue;
                Object serLabel = seriesLabels.get(0);//只允许有一个
                int index = seriesValues.indexOf(serLabel);
                if (index != -1) {
                    tempValue = returns.get(index);
                } else {
                    tempValue = new ArrayList<Object>();
                    seriesValues.add(seriesLabels.get(0));
                    returns.add(tempValue);
                }
                int length = fa.length();
                // Nested lists contribute their BoxCEProvider entries, and other elements
                // contribute directly unless they are Primitive; each goes through
                // dealChartValueFormula.
                for (int j = 0; j < length; j++) {
                    if (fa.elementAt(j) instanceof List) {
                        List parentList = (List) fa.elementAt(j);
                        for (int j1 = 0, parentSize = parentList.size(); j1 < parentSize; j1++) {
                            if (parentList.get(j1) instanceof BoxCEProvider) {
                                tempValue.add(executor.dealChartValueFormula(((BoxCEProvider) parentList.get(j1)).getValue()));
                            }
                        }
                    } else if (!(fa.elementAt(j) instanceof Primitive)) {
                        tempValue.add(executor.dealChartValueFormula(fa.elementAt(j)));
                    }
                }
            }
        }
    }

    private void dealAllBoxCE(boolean isSeriesLabelsType, ListSet seriesLabels, List<Object> seriesValues, List<List> returns,
                              SuperExecutor executor, FArray values,
                              BoxCEProvider[] seriesArrayPro,
                              BoxCEProvider[] categoryArrayPro,
                              BoxCEProvider[] secondArrayValue,
                              BoxCEProvider[] thirdArrayValue,
                              List categoryLabels, List secondCates, List thirdCates) {
        // Starts from the executor's grid of the value cells; when series names come from cells,
        // dealSeriesNameBox may rebuild or reorient it using cell positions.
        Object[][] bceValue = executor.boxCE2Array2D(values);

        if (isSeriesLabelsType) {
            bceValue = dealSeriesNameBox(executor, values, seriesArrayPro, bceValue, categoryArrayPro, secondArrayValue, thirdArrayValue, categoryLabels, secondCates, thirdCates);
        } else {
            int length = bceValue.length;
            // With at most one series name and a single-column grid, the column is turned into one
            // row, e.g. a 4×1 grid becomes 1×4, so the values form one series across the
            // categories.
            if (seriesLabels.size() <= 1 && (length >= 1) && (bceValue[0].length == 1)) {
                Object[][] tempValues = new Object[1][length];
                for (int index = 0; index < length; index++) {
                    tempValues[0][index] = bceValue[index][0];
                }
                bceValue = tempValues;
            }
        }

        // 只有一个类别且系列数与值的行数不一致时, 系列名直接从系列单元格取
        if (categoryLabels.size() <= 1 && isSeriesLabelsType && seriesLabels.size() != bceValue.length) {
            // dealWithSingleCategory reads the series names again from the cells, using an offset,
            // and the return skips the row loop below.
            dealWithSingleCategory(seriesValues, seriesArrayPro, bceValue, executor, returns);
            return;
        }
        List<Object> labels = new ArrayList<Object>();
        List<Object> tempValue;
        int bceValueLen0 = bceValue.length;
        int bceValueLen1 = bceValueLen0 == 0 ? 0 : bceValue[0].length;
        // Row i is filed under series name i. A name already collected from an earlier definition
        // gets the values appended to its existing row, and rows past the end of the names get a
        // null name and a new row of their own.
        for (int i = 0; i < bceValueLen0; i++) {
            if (i < seriesLabels.size()) {

                int index = seriesValues.indexOf(seriesLabels.get(i));
                if (index != -1) {
                    tempValue = returns.get(index);
                } else {
                    tempValue = new ArrayList<Object>();
                    seriesValues.add(seriesLabels.get(i));
                    returns.add(tempValue);
                }
            } else {
                tempValue = new ArrayList<Object>();
                seriesValues.add(null);
                returns.add(tempValue);
            }
            for (int j = 0; j < bceValueLen1; j++) {
                tempValue.add(executor.dealChartValueFormula(bceValue[i][j]));
            }
        }


    }

    private void dealWithSingleCategory(List<Object> seriesValues, BoxCEProvider[] seriesArrayPro, Object[][] bceValue, SuperExecutor executor, List<List> returns) {
        List<String> seriesLabels = new ArrayList<String>();
        for (int i = 0, seriesLen0 = seriesArrayPro.length; i < seriesLen0; i++) {
            if (!(seriesArrayPro[i].getValue() instanceof Primitive)) {
                seriesLabels.add(Utils.objectToString(executor.dealChartValueFormula(seriesArrayPro[i].getValue())));
            }
        }
        List<Object> labels = new ArrayList<Object>();
        List<Object> tempValue;
        int bceValueLen0 = bceValue.length;
        int bceValueLen1 = bceValueLen0 == 0 ? 0 : bceValue[0].length;
        // offset is the number of series already collected, so names are read starting after them.
        // With 2 earlier series and 3 rows, the rows use names 2, 3 and 4; blank or missing names
        // give a null-named new row.
        int offset = seriesValues.size();
        for (int i = 0; i < bceValueLen0; i++) {
            if (i + offset < seriesLabels.size()) {
                String label = seriesLabels.get(i + offset);
                if (StringUtils.isBlank(label)) {
                    tempValue = new ArrayList<Object>();
                    seriesValues.add(null);
                    returns.add(tempValue);
                } else {
                    int index = seriesValues.indexOf(label);
                    if (index != -1) {
                        tempValue = returns.get(index);
                    } else {
                        tempValue = new ArrayList<Object>();
                        seriesValues.add(label);
                        returns.add(tempValue);
                    }
                }
            } else {
                tempValue = new ArrayList<Object>();
                seriesValues.add(null);
                returns.add(tempValue);
            }
            for (int j = 0; j < bceValueLen1; j++) {
                tempValue.add(executor.dealChartValueFormula(bceValue[i][j]));
            }
        }
    }

    private Object[][] dealSeriesNameBox(SuperExecutor executor, FArray values,
                                         BoxCEProvider[] seriesParray,
                                         Object[][] bceValue, BoxCEProvider[] categoryParray,
                                         BoxCEProvider[] secondArrayValue,
                                         BoxCEProvider[] thirdArrayValue,
                                         List categoryLabels, List secondCates, List thirdCates) {
        // Works out from cell positions whether categories, series names and values form one
        // vertical strip (same starting column, single-row grid) or one horizontal strip (same
        // starting row, single-column grid). It also checks whether the series cells end where the
        // category and value cells end. These checks pick which executor routine builds the grid.
        BoxCEProvider[] valuesArray = executor.collectAndSortAsBoxArray(values, true);

        boolean isVertical = (bceValue.length == 1 && categoryParray.length > 0);
        //周期
        isVertical = isVertical && seriesParray.length > 0;
        // A vertical strip needs the first category, series and value cells to be in the same
        // column.
        isVertical = isVertical && isVertical == true && categoryParray[0].getColumn() == seriesParray[0].getColumn();
        isVertical = isVertical && seriesParray[0].getColumn() == valuesArray[0].getColumn();

        // Ends are compared as column plus column span of the last cell; a last category at column
        // 2 spanning 1 and a last series at column 2 spanning 1 both end at 3.
        boolean isLast = (categoryParray.length > 0 && categoryParray[categoryParray.length - 1].getColumn() + categoryParray[categoryParray.length - 1].getColumnSpan() == seriesParray[seriesParray.length - 1].getColumn() + seriesParray[seriesParray.length - 1].getColumnSpan());
        isLast = isVertical && isLast;
        boolean isVerticalLast = seriesParray[seriesParray.length - 1].getColumn() + seriesParray[seriesParray.length - 1].getColumnSpan() == valuesArray[valuesArray.length - 1].getColumn() + valuesArray[valuesArray.length - 1].getColumnSpan();
        isVerticalLast = isLast && isVerticalLast;

        boolean isHorizontal = (bceValue.length > 0 && bceValue[0].length == 1) && categoryParray.length > 0;
        //周期
        isHorizontal = isHorizontal && seriesParray.length > 0;
        isHorizontal = isHorizontal && isHorizontal == true && categoryParray[0].getRow() == seriesParray[0].getRow();
        isHorizontal = isHorizontal && seriesParray[0].getRow() == valuesArray[0].getRow();

        // The horizontal checks mirror the vertical ones, using rows and row spans.
        isLast = categoryParray.length == 0 ? false : (categoryParray[categoryParray.length - 1].getRow() + categoryParray[categoryParray.length - 1].getRowSpan() == seriesParray[seriesParray.length - 1].getRow() + seriesParray[seriesParray.length - 1].getRowSpan());
        isLast = isHorizontal && isLast;
        boolean isHorizontalLast = seriesParray[seriesParray.length - 1].getRow() + seriesParray[seriesParray.length - 1].getRowSpan() == valuesArray[valuesArray.length - 1].getRow() + valuesArray[valuesArray.length - 1].getRowSpan();
        isHorizontalLast = isLast && isHorizontalLast;

        // A subclass returning true from useOriginBoxCEValue skips the geometry choice and pairs
        // series with values by shared row in getOriginBoxCEValue.
        if (useOriginBoxCEValue()) {
            // 处理主动用ds生成数据的情况
            bceValue = getOriginBoxCEValue(executor, seriesParray, valuesArray);
        } else {
            // The executor rebuilds single-row and single-column grids. Strips aligned at their
            // ends, and any layout with second-level categories, use the level-aware routine; the
            // rest use the plain category-series-value routine. Wider grids with categories are
            // only checked for transposing in calculateValue2D.
            if (bceValue.length == 1 || (bceValue.length > 0 && bceValue[0].length == 1)) {
                if (isVertical == true && isVerticalLast) {
                    bceValue = executor.boxCE2Array2D4List(categoryParray, secondArrayValue, thirdArrayValue, seriesParray, valuesArray, categoryLabels, secondCates, thirdCates);
                } else if (isHorizontal == true && isHorizontalLast) {
                    bceValue = executor.boxCE2Array2D4List(categoryParray, secondArrayValue, thirdArrayValue, seriesParray, valuesArray, categoryLabels, secondCates, thirdCates);
                } else {
                    if (secondCates.isEmpty()) {
                        bceValue = executor.boxCE2Array2D(categoryParray, seriesParray, valuesArray);
                    } else {
                        bceValue = executor.boxCE2Array2D4List(categoryParray, secondArrayValue, thirdArrayValue, seriesParray, valuesArray, categoryLabels, secondCates, thirdCates);
                    }
                }
            } else {
                if (categoryParray != null && categoryParray.length > 0) {
                    bceValue = calculateValue2D(categoryParray, valuesArray, seriesParray, bceValue);
                }
            }
        }


        return bceValue;
    }

    /**
     * 处理主动用ds生成图表的值
     *
     * @return 使用原始BoxCE值
     */
    protected boolean useOriginBoxCEValue() {
        // Hook for subclasses; false keeps the geometry-based grid building in dealSeriesNameBox.
        return false;
    }

    /**
     * 获取原始的BoxCEValue
     *
     * @param executor    执行者
     * @param seriesArray 系列的box
     * @param valuesArray 值的box
     * @return 对应的2D values
     */
    private Object[][] getOriginBoxCEValue(SuperExecutor executor, BoxCEProvider[] seriesArray, BoxCEProvider[] valuesArray) {
        // Builds a grid with one row per distinct series cell value and one column per report row
        // that holds a value cell. Each value cell is keyed by every row it reports through
        // getRows, or by getRow when that is null; a later cell on the same row replaces the
        // earlier one but keeps that row's first-seen column. Each series cell then fills its grid
        // row at the columns of the rows it occupies, so a series cell and a value cell meet when
        // they share a row.
        ListSet seriesNames = new ListSet();
        for (BoxCEProvider aSeriesArray : seriesArray) {
            seriesNames.add(aSeriesArray.getValue());
        }
        Map _map = new LinkedHashMap();
        for (BoxCEProvider anAValuesArray : valuesArray) {
            int[] after = anAValuesArray.getRows();
            int before = anAValuesArray.getRow();
            boolean legal = !ComparatorUtils.equals(String.valueOf(before), "");
            if (after != null) {
                for (int anAfter : after) {
                    _map.put(anAfter, anAValuesArray);
                }
            } else if (legal) {
                _map.put(before, anAValuesArray);
            }
        }
        List valueRows = Arrays.asList(_map.keySet().toArray());
        Object[][] returns = new Object[seriesNames.size()][valueRows.size()];
        for (BoxCEProvider aSeriesArray : seriesArray) {
            int a = seriesNames.indexOf(aSeriesArray.getValue());
            int bef = aSeriesArray.getRow();
            int[] aft = aSeriesArray.getRows();
            int[] swap = new int[0];
            if (aft != null) {
                swap = aft;
            } else if (!ComparatorUtils.equals(String.valueOf(bef), "")) {
                swap = new int[]{bef};
            }
            for (int aSwap : swap) {
                BoxCEProvider pr = (BoxCEProvider) _map.get(aSwap);
                int b = valueRows.indexOf(aSwap);
                if (pr != null && b != -1) {
                    returns[a][b] = executor.dealChartValueFormula(pr.getValue());
                }
            }
        }

        return returns;
    }

    private Object[][] calculateValue2D(BoxCEProvider[] categoryArrayPro, BoxCEProvider[] valuesArray, BoxCEProvider[] seriesArrayPro, Object[][] bceValue) {

        // The grid is transposed when the values hang off the categories or the series. That holds
        // when the first category is the first value's left parent or the first series is its up
        // parent. It also holds when the first category sits directly left of the first value in
        // the same row, or the first series directly above it in the same column.
        boolean bidirection = ComparatorUtils.equals(categoryArrayPro[0], valuesArray[0].getLeftPE()) || ComparatorUtils.equals(seriesArrayPro[0], valuesArray[0].getUpPE());

        bidirection = categoryArrayPro.length > 0 && seriesArrayPro.length > 0 && valuesArray.length > 0 && bidirection;

        boolean hasLeft = categoryArrayPro.length > 0 && valuesArray.length > 0;
        boolean isLeft = categoryArrayPro[0].getColumn() == valuesArray[0].getColumn() - 1
                && categoryArrayPro[0].getRow() == valuesArray[0].getRow();
        boolean hasUp = seriesArrayPro.length > 0 && valuesArray.length > 0;
        boolean isUp = seriesArrayPro[0].getRow() == valuesArray[0].getRow() - 1
                && seriesArrayPro[0].getColumn() == valuesArray[0].getColumn();
        bidirection = bidirection || (hasLeft && isLeft) || (hasUp && isUp);

        // It is also transposed when the category and series counts differ and match the grid's
        // rows and columns; 3 category cells, 2 series cells and a 3×2 grid give a 2×3 result with
        // the series as rows.
        boolean lengthDiffer = bceValue.length > 0 && categoryArrayPro.length != seriesArrayPro.length;
        boolean lengthMatch = categoryArrayPro.length == bceValue.length && seriesArrayPro.length == bceValue[0].length;
        bidirection = bidirection || (lengthDiffer && lengthMatch);

        // 行列互换
        if (bidirection) {
            Object[][] returns;
            int bceLen0 = bceValue.length;
            int bceLen1 = bceLen0 == 0 ? 0 : bceValue[0].length;
            returns = new Object[bceLen1][bceLen0];
            for (int i = 0; i < bceLen0; i++) {
                for (int j = 0; j < bceLen1; j++) {
                    returns[j][i] = bceValue[i][j];
                }
            }
            bceValue = returns;
        }

        return bceValue;

    }

    /**
     * Same reduction as dealNoRepeat for the second level: a new list without repeats, or the same
     * empty list.
     */
    private ArrayList calculateSecondCateList(List cateList) {
        if (!cateList.isEmpty()) {
            ListSet cateSet = new ListSet();
            for (int i = 0, size = cateList.size(); i < size; i++) {
                cateSet.add(cateList.get(i));
            }
            return new ArrayList(cateSet);
        }
        return (ArrayList) cateList;
    }

    /**
     * Same reduction for the third level, with the same empty-list rule.
     */
    private ArrayList calculateThirdCateList(List cateList) {
        if (!cateList.isEmpty()) {
            ListSet cateSet = new ListSet();
            for (int i = 0, size = cateList.size(); i < size; i++) {
                cateSet.add(cateList.get(i));
            }
            return new ArrayList(cateSet);
        }
        return (ArrayList) cateList;
    }


    @Override
    public boolean isTestDefinition() {
        // A null series list counts as a test definition. Otherwise the result is true when no
        // series has a value, where a null or empty-string value counts as none. The first
        // definition with a non-empty value ends the check with false, and an empty list also
        // yields true.
        if (seriesList == null) {
            return true;
        }
        for (Object o2 : seriesList) {
            SeriesDefinition sd = (SeriesDefinition) o2;
            boolean noValue = sd.getValue() == null || StringUtils.isEmpty(sd.getValue().toString());
            if (!(noValue)) {
                return false;
            }
        }
        return true;
    }


    @Override
    public boolean isUseCategory() {
        // Category use is decided by whether the text form of the category name is non-empty.
        return StringUtils.isNotEmpty(GeneralUtils.objectToString(getCategoryName()));
    }
}
