package com.fr.form.ui.filter;

import com.fr.json.JSONArray;

/**
 * 下拉复选框的数据：子类给出全部选项，按输入的文字过滤、分页后答出
 */
public abstract class ComboCheckBoxDataFilter extends TreeComboBoxDataFilter {

    /**
     * 全部选项，每项为带value与text的json对象
     *
     * @return 选项
     */
    @Override
    public abstract JSONArray getJSONData();
}
