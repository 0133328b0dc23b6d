/*
 * Builds, for one sheet, a JSON object mapping each cell name to the config of the widget on that
 * cell, and writes it out as text for the page.
 */
package com.fr.write.cal;

import com.fr.form.ui.Widget;
import com.fr.json.JSONObject;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.WidgetAttrElem;
import com.fr.report.elementcase.ElementCase;
import com.fr.stable.ColumnRow;

import java.io.PrintWriter;
import java.util.Iterator;

/**
 * 填报sheet的前台编辑配置：只给有控件的单元格，按单元格名（例如 "B3"）给出控件的配置，
 * 前台据此在单元格上建编辑器
 */
public class WriteDomOptimizer {

    /**
     * The sheet whose cells are scanned; createEditConfig walks it again on every call.
     */
    private final ElementCase report;

    public WriteDomOptimizer(ElementCase report) {
        this.report = report;
    }

    /**
     * 编辑配置，例如 {"B3":{"type":"text","widgetName":"name"}}
     *
     * @return 配置
     */
    public JSONObject createEditConfig() {
        JSONObject config = JSONObject.create();
        Iterator it = report.cellIterator();
        while (it.hasNext()) {
            CellElement cell = (CellElement) it.next();
            // Cells that carry no widget attribute, or whose widget is null, get no entry, so the
            // object holds only cells that have a widget.
            if (!(cell instanceof WidgetAttrElem)) {
                continue;
            }
            Widget widget = ((WidgetAttrElem) cell).getWidget();
            if (widget != null) {
                config.put(ColumnRow.valueOf(cell.getColumn(), cell.getRow()).toString(),
                        widget.createJSONConfig(null, null, null));
            }
        }
        return config;
    }

    /**
     * 把编辑配置作为JS的对象写出
     *
     * @param js 输出
     */
    public void writeJS(PrintWriter js) {
        js.write(createEditConfig().toString());
    }
}
