package com.fr.report.core.actor;

import com.fr.base.BaseFormula;
import com.fr.general.PageCalObj;
import com.fr.report.stable.fun.Actor;
import com.fr.script.Calculator;
import com.fr.stable.ActorFactory;
import com.fr.web.core.ReportServiceStarter;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PageActorTest {

    @Test
    void startRegistersTheActorsByOp() {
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
        assertTrue(page.canCalculateOnDemand());
        assertFalse(nopage.canCalculateOnDemand());
        assertInstanceOf(PageOperator.class, page.buildOperator(Calculator.createCalculator()));
    }

    @Test
    void formulaKeptInResultHoldsWhatItGave() {
        PageOperator operator = new PageOperator(Calculator.createCalculator());
        BaseFormula formula = BaseFormula.createFormulaBuilder().build("=1+1");
        formula.setReserveInResult(true);

        Object value = operator.dealWithBEFormula(2, null, formula);

        assertInstanceOf(BaseFormula.class, value);
        assertNotSame(formula, value);
        assertEquals(2, ((BaseFormula) value).getResult());
    }

    @Test
    void formulaGivesItsResultUnlessPagingIsNeeded() {
        PageOperator operator = new PageOperator(Calculator.createCalculator());
        BaseFormula formula = BaseFormula.createFormulaBuilder().build("=1+1");

        assertEquals(2, operator.dealWithBEFormula(2, null, formula));
        assertInstanceOf(BaseFormula.class, operator.dealWithBEFormula(PageCalObj.MARK, null, formula));
    }
}
