/*
 * Defines how a multi-series map chart takes its data from a table: the series, category and value
 * columns from the parent definition, plus optional start and end longitude and latitude and end
 * area name columns. createChartData resolves those columns. initAllData then groups the rows
 * first by series value and then by a key built from the location fields. createChartData folds
 * each group's values through the data function into one MapAreaNameValue per key. The column
 * settings and the match result are written to and read from XML, copied by clone and compared by
 * equals.
 */
package com.fr.plugin.chart.map.data;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.chart.chartdata.OneValueCDDefinition;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.util.function.DataFunction;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 多系列地图的数据系列不同定义流程
 */
public class VanMapOneValueCDDefinition extends OneValueCDDefinition implements VanMapTableDefinitionProvider {

    public static final String XML_TAG = "VanMapOneValueCDDefinition";

    /**
     * Defaults to true and is passed into every MapAreaNameValue built by initAllData; readXML
     * also falls back to true when the attribute is missing.
     */
    private boolean useAreaName = true;

    private String longitude; //经度

    private String latitude;  //纬度

    private String endLongitude; //终点经度

    private String endLatitude;  //终点纬度

    private String endAreaName; //终点地区名

    /**
     * Starts as an empty instance whose map is null, so createChartData skips handing over a
     * custom result until one is set or read.
     */
    private MapMatchResult matchResult = new MapMatchResult();

    @Override
    public boolean isUseAreaName() {
        return useAreaName;
    }

    @Override
    public void setUseAreaName(boolean useAreaName) {
        this.useAreaName = useAreaName;
    }

    public String getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(String endLongitude) {
        this.endLongitude = endLongitude;
    }

    public String getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(String endLatitude) {
        this.endLatitude = endLatitude;
    }

    public String getEndAreaName() {
        return endAreaName;
    }

    public void setEndAreaName(String endAreaName) {
        this.endAreaName = endAreaName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public MapMatchResult getMatchResult() {
        return matchResult;
    }

    public void setMatchResult(MapMatchResult matchResult) {
        this.matchResult = matchResult;
    }

    @Override
    public ChartData createChartData(DataModel dataModel, DataProcessor dp) {
        VanChartMapChartData mcd = new VanChartMapChartData();
        try {
            // Each name is resolved once per call; for any location column an index of -1 makes
            // getObjectFromResultSet return null for that field on every row.
            int seriesIndex = DataCoreUtils.getColumnIndexByName(dataModel, this.getSeriesColumnName());
            int valueIndex = DataCoreUtils.getColumnIndexByName(dataModel, this.getValueColumnName());
            int categoryIndex = DataCoreUtils.getColumnIndexByName(dataModel, this.getCategoryName());
            //地区名的情况下，没有经度和纬度项.
            int longitudeIndex =  DataCoreUtils.getColumnIndexByName(dataModel, this.getLongitude());
            int latitudeIndex =  DataCoreUtils.getColumnIndexByName(dataModel, this.getLatitude());
            //终点的地区名和经纬度
            int endAreaNameIndex = DataCoreUtils.getColumnIndexByName(dataModel, this.getEndAreaName());
            int endLongitudeIndex = DataCoreUtils.getColumnIndexByName(dataModel, this.getEndLongitude());
            int endLatitudeIndex = DataCoreUtils.getColumnIndexByName(dataModel, this.getEndLatitude());

            // The LinkedHashMap keeps series in the order their first row appears, which is the
            // order they are added to the chart data below.
            Map<Object, DataStorageStructure> map = new LinkedHashMap<Object, DataStorageStructure>();
            initAllData(dataModel, map, seriesIndex, valueIndex, categoryIndex, longitudeIndex, latitudeIndex, endAreaNameIndex, endLongitudeIndex, endLatitudeIndex);
            Iterator<Object> it = map.keySet().iterator();
            while (it.hasNext()) {
                Object nameitor = it.next();
                List<MapAreaNameValue> list = mcd.getSeries(nameitor);
                if (list == null) {
                    list = new ArrayList<MapAreaNameValue>();
                    mcd.addSeries(nameitor, list);
                }
                DataStorageStructure dss = map.get(nameitor);
                // The same function object is reused for every key, which is why it is reset after
                // each one.
                DataFunction dataFunction = this.getDataFunction();
                // keys is a HashSet, so points inside a series come out in the hash order of their
                // keys, not in row order.
                Iterator<String> sit = dss.keys.iterator();
                while (sit.hasNext()) {
                    String key = sit.next();
                    List<Object> valuelist = dss.valueListMap.get(key);
                    if (valuelist != null) {
                        Iterator<Object> dvit = valuelist.iterator();
                        while ((dvit.hasNext())) {
                            Object value = dvit.next();
                            // Every raw value of the key's rows is fed in. For example, with a
                            // summing function, two rows of series A with the same key and values
                            // 3 and 5 give one point valued 8.
                            dataFunction.addData(value);
                        }
                    }
                    MapAreaNameValue mane = dss.map.get(key);
                    if (mane != null) {
                        // The aggregated result overwrites the value held by the stored
                        // MapAreaNameValue, which was built from the last row with this key.
                        mane.setValue(dataFunction.getResult());
                        list.add(mane);
                    }
                    // Without this reset, the next key's result would also include this key's
                    // values.
                    dataFunction.reset();
                }
            }
            //设置匹配的结果
            if(getMatchResult().getCustomResult() != null) {
                mcd.setCustomResult(getMatchResult().getCustomResult());
            }
        } catch (TableDataException e) {
            // On a table read error the exception is logged, and the partly filled chart data is
            // still returned.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return mcd;
    }


    /**
     * 初始化所有数据
     */
    private void initAllData(DataModel dataModel, Map<Object, DataStorageStructure> map, int seriesIndex,
                             int valueIndex, int categoryIndex, int longitudeIndex,
                             int latitudeIndex, int endAreaNameIndex, int endLongitudeIndex,
                             int endLatitudeIndex) throws TableDataException {
        // Rows whose series value is null are skipped entirely, so their values count toward no
        // point.
        int rowCount = dataModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            Object s = dataModel.getValueAt(i, seriesIndex);
            if (s != null) {
                DataStorageStructure dss = map.get(s);
                if (dss == null) {
                    dss = new DataStorageStructure();
                    map.put(s, dss);
                }

                Object category = getObjectFromResultSet(dataModel, i, categoryIndex);
                Object longitude = getObjectFromResultSet(dataModel, i, longitudeIndex);
                Object latitude = getObjectFromResultSet(dataModel, i, latitudeIndex);
                Object endAreaName = getObjectFromResultSet(dataModel, i, endAreaNameIndex);
                Object endLongitude = getObjectFromResultSet(dataModel, i, endLongitudeIndex);
                Object endLatitude = getObjectFromResultSet(dataModel, i, endLatitudeIndex);

                // Rows with equal category and start and end location fields share one key, so
                // they collapse into a single point whose value is aggregated later.
                String key = MapDataHelper.getMapDataKey(category,longitude,latitude,
                        endAreaName,endLongitude,endLatitude);
                dss.keys.add(key);
                List<Object> list = dss.valueListMap.get(key);
                if (list == null) {
                    list = new ArrayList<Object>();
                    dss.valueListMap.put(key, list);
                }
                Object value = dataModel.getValueAt(i, valueIndex);
                list.add(value);

                // A new object is built for every row and replaces the previous one for the same
                // key. The last row's fields are therefore what createChartData keeps before it
                // sets the aggregated value.
                MapAreaNameValue mapAreaNameValue = new
                        MapAreaNameValue(category, longitude, latitude,
                        endAreaName, endLongitude, endLatitude,
                        value, useAreaName);
                dss.map.put(key, mapAreaNameValue);
            }
        }
    }

    /**
     * 从ResultSet中获取对应的数据，如果没有对应的索引则返回null
     */
    private Object getObjectFromResultSet(DataModel dataModel, int row, int col) throws TableDataException {
        // Returns null for an absent column so that optional location fields can be left out of
        // the data.
        return (row != -1 && col != -1) ? dataModel.getValueAt(row, col) : null;
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // All six location settings go into one attr element, after the parent's own output.
        writer.startTAG("attr")
                .attr("longitude", this.longitude)
                .attr("latitude", this.latitude)
                .attr("endLongitude", this.endLongitude)
                .attr("endLatitude", this.endLatitude)
                .attr("useAreaName", this.useAreaName)
                .attr("endAreaName", this.endAreaName)
                .end();

        // Written as a matchResult wrapper around MapMatchResult's own CustomResult element; an
        // instance whose map is null produces an empty wrapper.
        if(matchResult != null) {
            //添加CustomResult配置
            writer.startTAG("matchResult");
            matchResult.writeXML(writer);
            writer.end();
        }
    }

    public void readXML(XMLableReader reader) {
        // A matchResult element is read into a fresh MapMatchResult, which replaces the current
        // one.
        if(reader.getTagName().equals("matchResult")) {
            this.setMatchResult((MapMatchResult)reader.readXMLObject(new MapMatchResult()));
        }
        if (reader.isChildNode()) {
            // Children of the current node are handed to the parent definition's readXML so its
            // own settings are restored.
            reader.readXMLObject(new XMLReadable() {
                @Override
                public void readXML(XMLableReader reader) {
                    VanMapOneValueCDDefinition.super.readXML(reader);
                }
            });
            if (reader.getTagName().equals("attr")) {
                // Missing attributes become empty strings rather than null, and useAreaName falls
                // back to true.
                this.setLongitude(reader.getAttrAsString("longitude", ""));
                this.setLatitude(reader.getAttrAsString("latitude", ""));
                this.setEndLongitude(reader.getAttrAsString("endLongitude", ""));
                this.setEndLatitude(reader.getAttrAsString("endLatitude", ""));
                this.setUseAreaName(reader.getAttrAsBoolean("useAreaName", true));
                this.setEndAreaName(reader.getAttrAsString("endAreaName", ""));
            }
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Sharing the immutable strings is enough, but the match result is cloned so that its
        // mapping is copied rather than shared between the two definitions.
        VanMapOneValueCDDefinition cmcd = (VanMapOneValueCDDefinition) super.clone();
        cmcd.setLongitude(this.getLongitude());
        cmcd.setLatitude(this.getLatitude());
        cmcd.setUseAreaName(this.isUseAreaName());
        cmcd.setEndAreaName(this.getEndAreaName());
        cmcd.setEndLongitude(this.getEndLongitude());
        cmcd.setEndLatitude(this.getEndLatitude());
        if (this.getMatchResult() != null) {
            cmcd.setMatchResult((MapMatchResult) this.getMatchResult().clone());
        }
        return cmcd;
    }

    public boolean equals(Object obj) {
        // Two definitions are equal only when the parent's fields, the area-name flag, all five
        // location column names and the match results all match.
        return obj instanceof VanMapOneValueCDDefinition && super.equals(obj)
                && ComparatorUtils.equals(((VanMapOneValueCDDefinition) obj).isUseAreaName(), this.isUseAreaName())
                && ComparatorUtils.equals(((VanMapOneValueCDDefinition) obj).getLongitude(), this.getLongitude())
                && ComparatorUtils.equals(((VanMapOneValueCDDefinition) obj).getLatitude(), this.getLatitude())
                && ComparatorUtils.equals(((VanMapOneValueCDDefinition) obj).getEndAreaName(), this.getEndAreaName())
                && ComparatorUtils.equals(((VanMapOneValueCDDefinition) obj).getEndLongitude(), this.getEndLongitude())
                && ComparatorUtils.equals(((VanMapOneValueCDDefinition) obj).getEndLatitude(), this.getEndLatitude())
                && ComparatorUtils.equals(((VanMapOneValueCDDefinition) obj).getMatchResult(), this.getMatchResult());
    }

    /**
     * 返回关联的字段名
     *
     * @return 字段名
     */
    @Override
    protected Set<String> getDataFields() {
        // The five location column names are added to the parent's field set so those columns also
        // count as fields this definition uses.
        Set<String> set =  super.getDataFields();
        set.add(longitude);
        set.add(latitude);
        set.add(endLongitude);
        set.add(endLatitude);
        set.add(endAreaName);
        return set;
    }

    /**
     * Per-series bucket filled by initAllData. valueListMap holds the raw values per key, map
     * holds the last MapAreaNameValue built per key, and keys holds each distinct key once.
     */
    private class DataStorageStructure {
        private Map<Object, List> valueListMap = new HashMap<Object, List>();
        private Map<Object, MapAreaNameValue> map = new HashMap<Object, MapAreaNameValue>();
        private Set<String> keys = new HashSet<String>();
    }
}
