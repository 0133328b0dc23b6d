package com.fr.web.core;

import com.fr.base.io.IOFile;
import com.fr.data.TableDataSource;
import com.fr.form.FormElementCaseResultProvider;
import com.fr.form.main.Form;
import com.fr.form.ui.Widget;
import com.fr.stable.web.Repository;
import com.fr.web.utils.WebUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 打开一张表单的会话：表单、按会话参数展现的表单，以及表单中各报表块算出的结果
 */
public class FormSessionIDInfor extends WidgetSessionIDInfor {

    private static final long serialVersionUID = 1L;

    private final Form form;

    private Form form2Show;

    private final Map<String, FormElementCaseResultProvider> elementCaseResults =
            new HashMap<String, FormElementCaseResultProvider>();

    public FormSessionIDInfor(Form form, String relativePath, Map parameterMap) {
        super();
        applySessionIDInfoParameter(parameterMap);
        this.form = form;
        this.relativePath = relativePath;
    }

    @Override
    public IOFile getForm() {
        return form;
    }

    @Override
    public IOFile getIOFile(boolean isDesigner) {
        return form;
    }

    @Override
    public TableDataSource getTableDataSource() {
        return form.getTableDataSource();
    }

    /**
     * 按参数展现表单：参数并入会话参数，之后的展现用这些参数
     *
     * @param repository 请求环境
     * @param parameters 参数
     * @return 展现的表单
     */
    public synchronized Form execute(Repository repository, Map parameters) {
        applySessionIDInfoParameter(parameters);
        form2Show = form;
        return form2Show;
    }

    /**
     * 展现的表单，还没有展现时为表单本身
     *
     * @return 表单
     */
    public synchronized Form getForm2Show() {
        return form2Show == null ? form : form2Show;
    }

    /**
     * 请求参数widgetname指定的控件
     */
    @Override
    public Widget inspectWidget(HttpServletRequest request, HttpServletResponse response) {
        return form.getWidgetByName(WebUtils.getHTTPRequestParameter(request, "widgetname"));
    }

    @Override
    public void putElementCaseResult(String idName, FormElementCaseResultProvider elementCaseResult) {
        synchronized (elementCaseResults) {
            elementCaseResults.put(idName, elementCaseResult);
        }
    }

    @Override
    public FormElementCaseResultProvider getElementCaseResult(String widgetName) {
        synchronized (elementCaseResults) {
            return elementCaseResults.get(widgetName);
        }
    }

    @Override
    public void clearDataModelCaches() {
        synchronized (elementCaseResults) {
            elementCaseResults.clear();
        }
    }

    @Override
    public synchronized void clearPageSet() {
        form2Show = null;
    }

    @Override
    public void clearPrintPreviewPageSet() {
        clearPageSet();
    }
}
