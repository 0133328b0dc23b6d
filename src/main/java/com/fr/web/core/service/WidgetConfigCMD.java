/*
 * Answers getconfig for the widget that AbstractWidgetDataCMD has already picked out of a template
 * session. It builds a calculator from the session and request, recomputes the widget's JSON
 * configuration with it, and returns that configuration as a string.
 */
package com.fr.web.core.service;

import com.fr.data.act.Producer;
import com.fr.form.ui.Widget;
import com.fr.script.Calculator;
import com.fr.web.RepositoryDeal;
import com.fr.web.core.TemplateSessionIDInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取控件的前台配置：按会话的参数重新算出控件的配置（JSON），前台据此重建控件
 */
public class WidgetConfigCMD extends AbstractWidgetDataCMD {

    /**
     * Fixed resolution given to the RepositoryDeal used while building the configuration.
     */
    private static final int RESOLUTION = 96;

    @Override
    public String getCMD() {
        return "getconfig";
    }

    @Override
    protected String createData(HttpServletRequest req, HttpServletResponse response, TemplateSessionIDInfo se, Producer widget) throws Exception {
        Calculator c = se.createSessionCalculator(req, response);
        // The producer is cast to Widget, so a producer of any other type fails here with a
        // ClassCastException.
        return ((Widget) widget).createJSONConfig(new RepositoryDeal(req, se, RESOLUTION), c, null).toString();
    }
}
