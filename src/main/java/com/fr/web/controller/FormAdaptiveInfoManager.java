/*
 * Singleton that marks a form's JSON configuration with whether the form's root container is a fit
 * layout.
 */
package com.fr.web.controller;

import com.fr.form.main.Form;
import com.fr.form.ui.container.WFitLayout;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

/**
 * 表单自适应的信息：把表单是否以自适应布局展现写进给浏览器的配置
 */
public class FormAdaptiveInfoManager {

    private static final FormAdaptiveInfoManager INSTANCE = new FormAdaptiveInfoManager();

    private FormAdaptiveInfoManager() {
    }

    public static FormAdaptiveInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * 把表单的自适应信息写进配置
     *
     * @param form 表单
     * @param jo   表单内容的配置
     * @throws JSONException 出错
     */
    public void addAdaptiveInfoToRecord(Form form, JSONObject jo) throws JSONException {
        // The key is always written; a null form, or a form whose container is any other kind of
        // layout, writes adaptive=false.
        jo.put("adaptive", form != null && form.getContainer() instanceof WFitLayout);
    }
}
