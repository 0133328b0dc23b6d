package com.fr.form.data;

import com.fr.json.JSONObject;
import com.fr.stable.AssistUtils;
import com.fr.stable.StringUtils;

/**
 * A widget value bound to a column of a table data: the table data's name and the column's name.
 * Its text form is the JSON object {"dataSource":..., "dataBindingKey":...}.
 */
public class DataBinding implements Cloneable {

    private String dataSourceName;

    private String dataBindingKey;

    public DataBinding() {
    }

    /**
     * The binding written in text (JSON object); text that is no JSON object gives an empty
     * binding, which does not validate.
     */
    public static DataBinding String2DataBinding(String text) {
        DataBinding binding = new DataBinding();
        if (StringUtils.isBlank(text)) {
            return binding;
        }
        try {
            JSONObject jo = new JSONObject(text);
            binding.dataSourceName = jo.optString("dataSource", null);
            binding.dataBindingKey = jo.optString("dataBindingKey", null);
        } catch (Exception e) {
            // not a JSON object: an empty binding
        }
        return binding;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public String getDataBindingKey() {
        return dataBindingKey;
    }

    /**
     * Whether both the table data and the column are named.
     */
    public boolean validate() {
        return StringUtils.isNotBlank(dataSourceName) && StringUtils.isNotBlank(dataBindingKey);
    }

    @Override
    public String toString() {
        JSONObject jo = JSONObject.create();
        jo.put("dataSource", dataSourceName == null ? "" : dataSourceName);
        jo.put("dataBindingKey", dataBindingKey == null ? "" : dataBindingKey);
        return jo.toString();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DataBinding && AssistUtils.equals(dataSourceName, ((DataBinding) obj).dataSourceName)
                && AssistUtils.equals(dataBindingKey, ((DataBinding) obj).dataBindingKey);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(dataSourceName, dataBindingKey);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
