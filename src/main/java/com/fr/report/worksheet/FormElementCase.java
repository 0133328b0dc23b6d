package com.fr.report.worksheet;

import com.fr.data.TableDataSource;
import com.fr.form.FormElementCaseProvider;
import com.fr.json.JSONArray;
import com.fr.main.FineBook;
import com.fr.page.PageSetProvider;
import com.fr.page.ReportPageProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.report.AbstractECReport;
import com.fr.report.stable.WorkSheetAttr;
import com.fr.stable.web.Repository;
import com.fr.web.RepositoryDeal;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.output.html.HTMLOutlet;
import com.fr.web.output.html.chwriter.FormCellWriter;
import com.fr.web.output.json.JSONPageOutlet;
import com.fr.web.session.SessionLocalManager;

import javax.servlet.http.HttpServletRequest;
import java.io.PrintWriter;

/**
 * A grid of template cells placed in a form, calculated with the form's data sets.
 */
public class FormElementCase extends AbstractECReport implements TemplateElementCase, FormElementCaseProvider {

    private String name;
    private TableDataSource tableDataSource;
    private WorkSheetAttr workSheetAttr;

    public FormElementCase(String name, TableDataSource tableDataSource) {
        this.name = name;
        this.tableDataSource = tableDataSource;
    }

    /**
     * @return the name of the grid within its form
     */
    public String getName() {
        return name;
    }

    /**
     * @return where the grid's data sets are defined, its form
     */
    public TableDataSource getTableDataSource() {
        return tableDataSource;
    }

    /**
     * @return the book the grid's data sets are defined in, or null when the form is no book
     */
    public FineBook getBook() {
        return tableDataSource instanceof FineBook ? (FineBook) tableDataSource : null;
    }

    /**
     * @return how the calculated grid is split into columns of pages, or null for not at all
     */
    public WorkSheetAttr getWorkSheetAttr() {
        return workSheetAttr;
    }

    /**
     * Writes each page of the calculated grid as HTML, at 96 dpi, one "formContentDIV" a page.
     */
    public void toHtmlTag(int sessionType, HttpServletRequest req, TemplateSessionIDInfo sessionIDInfo,
                          PrintWriter writer, String sessionID, PageSetProvider pageSet) throws Exception {
        Repository repository = new RepositoryDeal(req, sessionIDInfo, 96);
        ReportPageProvider page;
        for (int i = 0; (page = pageSet.getPage(i)) != null; i++) {
            page = page.deriveResolution(96);
            new HTMLOutlet(page, new FormCellWriter(repository, 0, page.getReportSettings()), repository)
                    .out().cls("formContentDIV").writeHtml(writer);
        }
    }

    /**
     * Writes the pages of the calculated grid, at 96 dpi, as a JSON array, one object a page.
     */
    public void toJsonTag(int sessionType, HttpServletRequest req, TemplateSessionIDInfo sessionIDInfo,
                          PrintWriter writer, String sessionID, PageSetProvider pageSet) {
        try {
            Repository repository = new RepositoryDeal(req, sessionIDInfo, 96);
            JSONArray pages = new JSONArray();
            ReportPageProvider page;
            for (int i = 0; (page = pageSet.getPage(i)) != null; i++) {
                pages.put(new JSONPageOutlet(page.deriveResolution(96), repository).out());
            }
            writer.write(pages.toString());
        } catch (Exception e) {
            throw SessionLocalManager.createLogPackedException(e);
        }
    }

    @Override
    protected CellElement createDefaultCellElement(int column, int row) {
        return new DefaultTemplateCellElement(column, row);
    }

    public TemplateCellElement getTemplateCellElement(int column, int row) {
        return (TemplateCellElement) getCellElement(column, row);
    }

    public void addCellElement(TemplateCellElement cellElement) {
        addCell(cellElement);
    }

    /**
     * Gives the calculated grid everything of this grid but its cells.
     */
    public void cloneWithoutCellCase(AbstractResECWorkSheet result) throws CloneNotSupportedException {
        copyWithoutCellCase(result);
    }
}
