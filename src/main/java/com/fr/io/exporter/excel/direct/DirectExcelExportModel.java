/*
 * Carries the settings for one direct export: table data source, session id, dataset name,
 * parameters and an ordered map from field name to alias. The deprecated array-based constructors
 * and setColumnNames turn each column name into a map entry mapping the name to itself.
 * getColumnNames and the key/value array helpers read back from that map in insertion order.
 */
package com.fr.io.exporter.excel.direct;

import com.fr.data.TableDataSource;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class DirectExcelExportModel {

    private TableDataSource dataSource;
    private String sessionID;
    private String dsName;
    /**
     * 改用colNamesMap维护映射关系
     */
    @Deprecated
    private String[] columnNames;
    /**
     * Left null by every constructor that isn't given parameters.
     */
    private Map<String, Object> parameters;
    /**
     * 用于维护列返回字段的map，key为字段名称，value为字段别名
     */
    private LinkedHashMap<String, Object> colNamesMap;

    /**
     * Leaves colNamesMap null, so the column getters return null until names are set.
     */
    public DirectExcelExportModel() {

    }

    public DirectExcelExportModel(TableDataSource dataSource, String dsName) {
        // Starts with an empty map rather than null, so the column getters return empty arrays.
        this(dataSource, dsName, new LinkedHashMap<>());
    }

    public DirectExcelExportModel(TableDataSource dataSource, String dsName, LinkedHashMap<String, Object> colNamesMap) {
        this(dataSource, dsName, colNamesMap, null);
    }

    /**
     * 已改用LinkedHashMap表示字段-别名映射
     */
    @Deprecated
    public DirectExcelExportModel(TableDataSource dataSource, String dsName, String[] columnNames) {
        this(dataSource, dsName, columnNames, null);
    }

    public DirectExcelExportModel(TableDataSource dataSource, String dsName, LinkedHashMap<String, Object> colNamesMap, Map<String, Object> parameters) {
        this.dataSource = dataSource;
        this.dsName = dsName;
        this.colNamesMap = colNamesMap;
        this.parameters = parameters;
    }

    /**
     * 已改用LinkedHashMap表示字段-别名映射
     */
    @Deprecated
    public DirectExcelExportModel(TableDataSource dataSource, String dsName, String[] columnNames, Map<String, Object> parameters) {
        this.dataSource = dataSource;
        this.dsName = dsName;
        // With a null array colNamesMap stays null.
        if (columnNames != null) {
            setColumnNames(columnNames);
        }
        this.parameters = parameters;
    }

    public TableDataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(TableDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public String getDsName() {
        return dsName;
    }

    public void setDsName(String dsName) {
        this.dsName = dsName;
    }

    public String[] getColumnNames() {
        return getKeyArrayOfColNamesMap();
    }

    /**
     * Adds to any existing map instead of replacing it; repeated names collapse, so ["a","b","a"]
     * gives the keys a and b, and a second call appends new names.
     */
    public void setColumnNames(String[] columnNames) {
        if (this.colNamesMap == null) {
            this.colNamesMap = new LinkedHashMap<>();
        }
        for (String columnName : columnNames) {
            this.colNamesMap.put(columnName, columnName);
        }
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getKey() {
        // toString isn't overridden here, so the key is Object's identity-based string and differs
        // between instances with equal contents.
        return this.toString();
    }

    public void setColNamesMap(LinkedHashMap<String, Object> colNamesMap) {
        this.colNamesMap = colNamesMap;
    }

    /**
     * Returns the field itself, so changes made by the caller change this model.
     */
    public Map<String, Object> getColNamesMap() {
        return this.colNamesMap;
    }

    /**
     * 提取colNamesMap的key
     */
    @Nullable
    public String[] getKeyArrayOfColNamesMap() {
        if (this.colNamesMap == null) {
            return null;
        }
        // The zero-length array only fixes the element type; toArray allocates one of the right
        // size.
        return this.colNamesMap.keySet().toArray(new String[0]);
    }

    /**
     * 提取colNamesMap的value
     */
    @Nullable
    public Object[] getValueArrayOfColNamesMap() {
        if (this.colNamesMap == null) {
            return null;
        }
        // For entries added through setColumnNames each value equals its key.
        return this.colNamesMap.values().toArray();
    }

}
