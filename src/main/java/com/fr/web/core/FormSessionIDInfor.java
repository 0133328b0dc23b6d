/*
 * Session state for one opened form. The constructor merges the request parameters into the
 * session, then runs every report block in the form and stores each result under the name of its
 * block widget. The results live in a map guarded by the map's own lock; clearDataModelCaches
 * empties it, and the next getElementCaseResult call recomputes all blocks from the session's
 * current parameters. execute merges new parameters and clears the results. The shown form is
 * guarded by the object's lock and is reset by clearPageSet.
 */
package com.fr.web.core;

import com.fr.base.io.IOFile;
import com.fr.data.TableDataSource;
import com.fr.form.FormElementCaseProvider;
import com.fr.form.FormElementCaseResultProvider;
import com.fr.form.main.Form;
import com.fr.form.main.WidgetGatherAdapter;
import com.fr.form.ui.ElementCaseEditor;
import com.fr.form.ui.Widget;
import com.fr.page.ArrayPageSet;
import com.fr.page.PageSetProvider;
import com.fr.page.ReportPageProvider;
import com.fr.page.SheetPage;
import com.fr.report.core.expand.elementcase.FormSequenceExecutor;
import com.fr.report.report.ResultECReport;
import com.fr.report.worksheet.FormElementCase;
import com.fr.stable.ActorFactory;
import com.fr.stable.web.Repository;
import com.fr.web.utils.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
        // The parameters are applied before the blocks run so that the first computation already
        // sees them.
        applySessionIDInfoParameter(parameterMap);
        this.form = form;
        this.relativePath = relativePath;
        executeElementCases();
    }

    /**
     * 算出表单中的各报表块（按相互引用的先后），按报表块控件的名字放好结果：报表块及其整张一页的页集
     */
    private void executeElementCases() {
        final List<String> names = new ArrayList<String>();
        final List<FormElementCase> parts = new ArrayList<FormElementCase>();
        // Visits every ElementCaseEditor in the form's container. The lists names and parts grow
        // together, so index i of one matches index i of the other.
        Form.traversalWidget(form.getContainer(), new WidgetGatherAdapter() {
            @Override
            public void dealWith(Widget widget) {
                FormElementCase part = ((ElementCaseEditor) widget).getElementCase();
                if (part != null) {
                    try {
                        // A clone of each block is executed and kept as the result's element case,
                        // instead of the block held by the form's widget.
                        parts.add((FormElementCase) part.clone());
                    } catch (CloneNotSupportedException e) {
                        // A block that cannot be cloned aborts the whole computation with an
                        // unchecked exception.
                        throw new RuntimeException(e);
                    }
                    names.add(widget.getWidgetName());
                }
            }
        }, ElementCaseEditor.class);
        // With no blocks, nothing runs and the map stays empty.
        if (parts.isEmpty()) {
            return;
        }
        FormElementCase[] array = parts.toArray(new FormElementCase[0]);
        // All blocks run in one FormSequenceExecutor, with the session's parameters and the "page"
        // actor registered at startup. Result i is read as the result of block i.
        List<ResultECReport> results = new FormSequenceExecutor(array, getParameterMap4Execute4Consisent(),
                ActorFactory.getActor("page"), form).execute();
        for (int i = 0; i < array.length; i++) {
            final FormElementCase part = array[i];
            final PageSetProvider pageSet = new ArrayPageSet(new ReportPageProvider[]{new SheetPage(results.get(i))}, false);
            putElementCaseResult(names.get(i), new FormElementCaseResultProvider() {
                @Override
                public FormElementCaseProvider getElementCase() {
                    return part;
                }

                @Override
                public PageSetProvider getPageSet() {
                    return pageSet;
                }
            });
        }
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
     * 按参数展现表单：参数并入会话参数，之后的展现与报表块用这些参数重新计算
     *
     * @param repository 请求环境
     * @param parameters 参数
     * @return 展现的表单
     */
    public synchronized Form execute(Repository repository, Map parameters) {
        // Clearing the results forces the next getElementCaseResult call to recompute them with
        // the merged parameters.
        applySessionIDInfoParameter(parameters);
        clearDataModelCaches();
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

    /**
     * 报表块的结果；清过之后按会话当前的参数重新计算。表单中没有这个报表块时为null
     */
    @Override
    public FormElementCaseResultProvider getElementCaseResult(String widgetName) {
        synchronized (elementCaseResults) {
            // An empty map means the results were cleared or never filled. Recomputing inside the
            // lock keeps other readers from seeing a half-filled map, and putElementCaseResult
            // re-enters the same monitor from this thread. A form without blocks recomputes on
            // every call and yields null.
            if (elementCaseResults.isEmpty()) {
                executeElementCases();
            }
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
        // Print preview shares the same reset as the page set.
        clearPageSet();
    }
}
