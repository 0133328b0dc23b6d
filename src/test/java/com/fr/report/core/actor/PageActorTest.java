/*
 * Tests the paged report view. ReportServiceStarter registers actors by op name. PageOperator
 * decides whether a formula cell keeps its formula. PageWorkBook.generateReportPageSet cuts a
 * result sheet into pages. tallAndWideSheet builds the shared fixture: a sheet taller and wider
 * than its paper, with a repeated title row. The paging tests vary page breaks, floats, row
 * mapping and footers on it, and read each page's cells in page-local coordinates. Pages run
 * across first and then down.
 */
package com.fr.report.core.actor;

import com.fr.base.BaseFormula;
import com.fr.base.Margin;
import com.fr.base.PaperSize;
import com.fr.general.PageCalObj;
import com.fr.main.workbook.PageWorkBook;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSetting;
import com.fr.page.ReportPageAttr;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultPageCellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.cellattr.CellPageAttr;
import com.fr.report.stable.ReportSettings;
import com.fr.report.worksheet.PageRWorkSheet;
import com.fr.report.stable.fun.Actor;
import com.fr.script.Calculator;
import com.fr.stable.ActorFactory;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.ReportServiceStarter;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class PageActorTest {

    @Test
    void startRegistersTheActorsByOp() {
        // Registers the actors under the op names that ActorFactory looks up.
        ReportServiceStarter.start();

        assertInstanceOf(PageActor.class, ActorFactory.getActor("page"));
        assertInstanceOf(NoPageActor.class, ActorFactory.getActor("nopage"));
        assertInstanceOf(WriteActor.class, ActorFactory.getActor("write"));
        assertInstanceOf(ViewActor.class, ActorFactory.getActor("view"));
    }

    @Test
    void onlyThePagedViewCalculatesLayeredSheetsOnDemand() {
        Actor page = new PageActor();
        Actor nopage = new NoPageActor();
        // The paged actor reports on-demand calculation and the unpaged one does not; the paged
        // actor builds a PageOperator.
        assertTrue(page.canCalculateOnDemand());
        assertFalse(nopage.canCalculateOnDemand());
        assertInstanceOf(PageOperator.class, page.buildOperator(Calculator.createCalculator()));
    }

    @Test
    void formulaKeptInResultHoldsWhatItGave() {
        PageOperator operator = new PageOperator(Calculator.createCalculator());
        BaseFormula formula = BaseFormula.createFormulaBuilder().build("=1+1");
        // Asks for the formula to stay in the result instead of being replaced by its value.
        formula.setReserveInResult(true);

        // The first argument is the value already computed for the formula, here 2 for "=1+1".
        Object value = operator.dealWithBEFormula(2, null, formula);

        assertInstanceOf(BaseFormula.class, value);
        assertNotSame(formula, value);
        // A copy of the formula is returned, holding the computed value as its result, while the
        // original formula object stays apart.
        assertEquals(2, ((BaseFormula) value).getResult());
    }

    @Test
    void formulaGivesItsResultUnlessPagingIsNeeded() {
        PageOperator operator = new PageOperator(Calculator.createCalculator());
        BaseFormula formula = BaseFormula.createFormulaBuilder().build("=1+1");

        // Without setReserveInResult the plain value is returned, but the PageCalObj.MARK value
        // makes the operator return a formula instead.
        assertEquals(2, operator.dealWithBEFormula(2, null, formula));
        assertInstanceOf(BaseFormula.class, operator.dealWithBEFormula(PageCalObj.MARK, null, formula));
    }

    /**
     * A result sheet as the page actor makes it: a 40 px title row (repeated at the top of each
     * page) over six 50 px rows, three columns of 120 px, on a 300 x 200 px paper with no margins.
     * Each cell holds its own name.
     */
    public static PageRWorkSheet tallAndWideSheet() throws Exception {
        // Created by PageActor so the sheet has the result sheet class that the paging expects.
        PageRWorkSheet sheet = (PageRWorkSheet) new PageActor().createResultECWorkSheet(null);
        PaperSetting paper = new PaperSetting();
        // Pixel sizes are taken at 96 dots per inch, the same resolution the assertions use to
        // turn units back into pixels.
        paper.setPaperSize(new PaperSize(FU.valueOfPix(300, 96), FU.valueOfPix(200, 96)));
        paper.setMargin(new Margin(UNIT.ZERO, UNIT.ZERO, UNIT.ZERO, UNIT.ZERO));
        ReportSettings settings = new ReportSettings();
        settings.setPaperSetting(paper);
        sheet.setReportSettings(settings);
        ReportPageAttr pageAttr = new ReportPageAttr();
        // Makes row 0, the title, the header repeated at the top of each page.
        XMLableReader.createXMLableReader("<ReportPageAttr headerFrom=\"0\" headerTo=\"0\"/>").readXMLObject(pageAttr);
        sheet.setReportPageAttr(pageAttr);
        for (int column = 0; column < 3; column++) {
            sheet.setColumnWidth(column, FU.valueOfPix(120, 96));
        }
        sheet.setRowHeight(0, FU.valueOfPix(40, 96));
        sheet.addCellElement(new DefaultPageCellElement(0, 0, "Title"));
        for (int row = 1; row < 7; row++) {
            sheet.setRowHeight(row, FU.valueOfPix(50, 96));
            for (int column = 0; column < 3; column++) {
                // Names follow column letter and one-based row, so column 1, row 2 holds "B3".
                sheet.addCellElement(new DefaultPageCellElement(column, row, (char) ('A' + column) + String.valueOf(row + 1)));
            }
        }
        return sheet;
    }

    /**
     * Lists each cell as column,row=value in the page's own coordinates, so the first data row
     * under a repeated title is row 1 on every page.
     */
    private static List<String> cells(ClippedPageProvider page) {
        List<String> cells = new ArrayList<String>();
        for (Iterator it = page.cellIterator(); it.hasNext(); ) {
            CellElement cell = (CellElement) it.next();
            cells.add(cell.getColumn() + "," + cell.getRow() + "=" + cell.getValue());
        }
        return cells;
    }

    @Test
    void aSheetTallerAndWiderThanItsPaperIsCutIntoPagesWithItsTitleRepeated() throws Exception {
        // Each paging test starts the service itself, so no test depends on another having run
        // first.
        ReportServiceStarter.start();
        PageWorkBook book = new PageWorkBook();
        book.addReport("Sheet1", tallAndWideSheet());

        PageSetProvider pages = book.generateReportPageSet(null);

        // two columns (240 px) fit the width, the third goes on; the title and three rows (190 px)
        // fit the height, the other three rows go under the repeated title
        assertEquals(4, pages.size());
        assertEquals(List.of("0,0=Title", "0,1=A2", "1,1=B2", "0,2=A3", "1,2=B3", "0,3=A4", "1,3=B4"),
                cells(pages.getPage(0).getPages()[0]));
        assertEquals(List.of("0,1=C2", "0,2=C3", "0,3=C4"), cells(pages.getPage(1).getPages()[0]));
        assertEquals(List.of("0,0=Title", "0,1=A5", "1,1=B5", "0,2=A6", "1,2=B6", "0,3=A7", "1,3=B7"),
                cells(pages.getPage(2).getPages()[0]));
        assertEquals(List.of("0,1=C5", "0,2=C6", "0,3=C7"), cells(pages.getPage(3).getPages()[0]));
        // Page numbers are one-based: the third page of four reports 3 and 4.
        assertEquals(3, pages.getPage(2).getCurrentPageNumber());
        assertEquals(4, pages.getPage(2).getTotalPages());
        // Asking past the last page gives null.
        assertNull(pages.getPage(4));
    }

    @Test
    void aCellsPageBreakStartsANewPage() throws Exception {
        ReportServiceStarter.start();
        PageRWorkSheet sheet = tallAndWideSheet();
        CellPageAttr after = new CellPageAttr();
        XMLableReader.createXMLableReader("<CellPageAttr pageAfterRow=\"true\"/>").readXMLObject(after);
        // B3 ends a page after its row and A6 starts one before its row, so the bands become title
        // with rows 2-3, title with rows 4-5 and title with rows 6-7.
        sheet.getCellElement(1, 2).setCellPageAttr(after);
        CellPageAttr before = new CellPageAttr();
        XMLableReader.createXMLableReader("<CellPageAttr pageBeforeRow=\"true\"/>").readXMLObject(before);
        sheet.getCellElement(0, 5).setCellPageAttr(before);
        PageWorkBook book = new PageWorkBook();
        book.addReport("Sheet1", sheet);

        PageSetProvider pages = book.generateReportPageSet(null);

        // rows 1-3 | title, rows 4-5 | title, rows 6-7; each twice across
        assertEquals(6, pages.size());
        assertEquals(List.of("0,0=Title", "0,1=A2", "1,1=B2", "0,2=A3", "1,2=B3"), cells(pages.getPage(0).getPages()[0]));
        // Index 2 is the left page of the second band, since each band is split into two pages
        // across.
        assertEquals(List.of("0,0=Title", "0,1=A4", "1,1=B4", "0,2=A5", "1,2=B5"), cells(pages.getPage(2).getPages()[0]));
        assertEquals(List.of("0,0=Title", "0,1=A6", "1,1=B6", "0,2=A7", "1,2=B7"), cells(pages.getPage(4).getPages()[0]));
    }

    @Test
    void aCellWithPageBreaksBeforeAndAfterItHasAPageOfItsOwn() throws Exception {
        ReportServiceStarter.start();
        PageRWorkSheet sheet = tallAndWideSheet();
        CellPageAttr both = new CellPageAttr();
        XMLableReader.createXMLableReader("<CellPageAttr pageBeforeRow=\"true\" pageAfterRow=\"true\"/>").readXMLObject(both);
        // Breaks on both sides of row 3 give the bands rows 2 | 3 | 4-6 | 7; rows 4-6 fit after
        // the title because 40 + 3 × 50 = 190 px.
        sheet.getCellElement(1, 2).setCellPageAttr(both);
        PageWorkBook book = new PageWorkBook();
        book.addReport("Sheet1", sheet);

        PageSetProvider pages = book.generateReportPageSet(null);

        // rows 1-2 | title, row 3 | title, rows 4-6 | title, row 7; each twice across
        assertEquals(8, pages.size());
        assertEquals(List.of("0,0=Title", "0,1=A3", "1,1=B3"), cells(pages.getPage(2).getPages()[0]));
        assertEquals(List.of("0,0=Title", "0,1=A4", "1,1=B4", "0,2=A5", "1,2=B5", "0,3=A6", "1,3=B6"),
                cells(pages.getPage(4).getPages()[0]));
    }

    @Test
    void aFloatBelowTheRepeatedTitleIsOnThePageOfItsRowAtItsPlace() throws Exception {
        ReportServiceStarter.start();
        PageRWorkSheet sheet = tallAndWideSheet();
        // 10 px into column B, 20 px into row 6 (which starts at 240 px)
        FloatElement fe = new FloatElement();
        // 130 px puts the float 10 px into column B, and 260 px puts it 20 px into the sixth row,
        // which spans 240 to 290 px.
        fe.setLeftDistance(FU.valueOfPix(130, 96));
        fe.setTopDistance(FU.valueOfPix(260, 96));
        sheet.addFloatElement(fe);
        PageWorkBook book = new PageWorkBook();
        book.addReport("Sheet1", sheet);

        PageSetProvider pages = book.generateReportPageSet(null);

        for (int i = 0; i < pages.size(); i++) {
            Iterator floats = pages.getPage(i).getPages()[0].floatIterator();
            // Only the third page, the left page of the second band, may hold the float; the right
            // pages, which hold column C, must not.
            assertEquals(i == 2, floats.hasNext(), "float on page " + (i + 1));
        }
        // under the 40 px title and row 5's 50 px on the third page
        FloatElement local = (FloatElement) pages.getPage(2).getPages()[0].floatIterator().next();
        // Column B starts at 120 px on the left page, so the left distance stays 130. The top is
        // 40 px title + 50 px row 5 + 20 px = 110.
        assertEquals(130, local.getLeftDistance_inClippedPage().toPixI(96));
        assertEquals(110, local.getTopDistance_inClippedPage().toPixI(96));
    }

    @Test
    void repeatedRowsAreTemplateRowsMappedToTheResultRows() throws Exception {
        ReportServiceStarter.start();
        PageRWorkSheet sheet = tallAndWideSheet();
        // template row 0 the title, row 1 the data (result rows 1-5), row 2 the total (result row 6)
        sheet.setRowMappingArray(new int[]{0, 1, 1, 1, 1, 1, 2});
        ReportPageAttr pageAttr = new ReportPageAttr();
        XMLableReader.createXMLableReader("<ReportPageAttr headerFrom=\"0\" headerTo=\"0\" footerFrom=\"2\" footerTo=\"2\"/>")
                .readXMLObject(pageAttr);
        sheet.setReportPageAttr(pageAttr);
        PageWorkBook book = new PageWorkBook();
        book.addReport("Sheet1", sheet);

        PageSetProvider pages = book.generateReportPageSet(null);

        // title, two rows and the total | title, two rows and the total | title, row 6 and the total
        assertEquals(6, pages.size());
        assertEquals(List.of("0,0=Title", "0,1=A2", "1,1=B2", "0,2=A3", "1,2=B3", "0,3=A7", "1,3=B7"),
                cells(pages.getPage(0).getPages()[0]));
        assertEquals(List.of("0,0=Title", "0,1=A4", "1,1=B4", "0,2=A5", "1,2=B5", "0,3=A7", "1,3=B7"),
                cells(pages.getPage(2).getPages()[0]));
        // On the last band the total is the next row after A6, so it appears once and not twice.
        assertEquals(List.of("0,0=Title", "0,1=A6", "1,1=B6", "0,2=A7", "1,2=B7"), cells(pages.getPage(4).getPages()[0]));
    }

    @Test
    void pagesAreNumberedAcrossTheSheetsUnlessEachSheetCountsItsOwn() throws Exception {
        ReportServiceStarter.start();
        PageWorkBook book = new PageWorkBook();
        book.addReport("Sheet1", tallAndWideSheet());
        book.addReport("Sheet2", tallAndWideSheet());

        PageSetProvider pages = book.generateReportPageSet(null);
        // By default numbering runs through both four-page sheets, so index 5, the second page of
        // Sheet2, is page 6 of 8.
        assertEquals(6, pages.getPage(5).getCurrentPageNumber());
        assertEquals(8, pages.getPage(5).getTotalPages());

        book.setCumulatePageNumber(false);
        // The flag only takes effect for a newly generated page set, so the pages are generated
        // again.
        pages = book.generateReportPageSet(null);
        // Each sheet now counts on its own, so the same page is page 2 of 4.
        assertEquals(2, pages.getPage(5).getCurrentPageNumber());
        assertEquals(4, pages.getPage(5).getTotalPages());
    }
}
