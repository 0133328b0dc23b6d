/*
 * Checks Calculator.eval and formula building: operator precedence, division that stays whole when
 * it divides exactly, text joining and comparison, name lookup through locals and stacked name
 * spaces, cell references answered by a name space, the cells a formula refers to, and errors for
 * bad text, unknown functions and division by zero.
 */
package com.fr.script;

import com.fr.base.BaseFormula;
import com.fr.base.ParameterMapNameSpace;
import com.fr.stable.ColumnRow;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowRange;
import org.junit.jupiter.api.Test;

import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class CalculatorTest {

    @Test
    void evaluatesArithmeticComparisonAndTextWithPrecedence() throws Exception {
        Calculator c = Calculator.createCalculator();
        assertEquals(7, c.eval("=1+2*3"));
        assertEquals(9, c.eval("(1+2)*3"));
        // 5/2 gives the double 2.5 while 4/2 gives the Integer 2, since assertEquals compares
        // against a boxed int there.
        assertEquals(2.5, c.eval("=5/2"));
        assertEquals(2, c.eval("=4/2"));
        assertEquals(true, c.eval("=1+1=2 && \"a\"<>\"b\""));
        assertEquals("ab3", c.eval("=\"a\"&\"b\"&3"));
        // The text "10" compared with the number 9 comes out true, so the text is compared as a
        // number; compared as text it would sort before "9".
        assertEquals(true, c.eval("=\"10\">9"));
    }

    @Test
    void aWholeResultBeyondTheLongRangeIsNotWrapped() throws Exception {
        Calculator c = Calculator.createCalculator();
        // 2^64 is past Long.MAX_VALUE, so the result has to come back as the double 2^64 rather
        // than as a wrapped long.
        assertEquals(Math.pow(2, 64), c.eval("=2^64"));
    }

    @Test
    void namesComeFromLocalsThenTheLastPushedNameSpace() throws Exception {
        Calculator c = Calculator.createCalculator();
        c.pushNameSpace(ParameterMapNameSpace.create(Collections.singletonMap("area", "east")));
        // Lower-case $area finds the key "AREA", so lookup ignores case, and this later space
        // answers while it stays pushed.
        ParameterMapNameSpace later = ParameterMapNameSpace.create(Collections.singletonMap("AREA", "west"));
        c.pushNameSpace(later);
        assertEquals("west", c.eval("=$area"));
        c.removeNameSpace(later);
        assertEquals("east", c.eval("=$area"));
        // A local set with the $ prefix outranks both name spaces, and a name found nowhere
        // evaluates to null.
        c.set("$area", "local");
        assertEquals("local", c.eval("=$area"));
        assertNull(c.eval("=$unknown"));
    }

    @Test
    void cellsAreAskedOfTheNameSpacesAndFormulasFindTheirCells() throws Exception {
        Calculator c = Calculator.createCalculator();
        c.pushNameSpace(new AbstractNameSpace() {
            @Override
            public Object getVariable(Object name, CalculatorProvider calculator) {
                // Answers 40 only for a range starting at B2 (column 1, row 1), so B2+2 evaluates
                // to 42.
                return name instanceof ColumnRowRange
                        && ((ColumnRowRange) name).getFrom().getTargetColumnRow().equals(ColumnRow.valueOf(1, 1)) ? 40 : null;
            }
        });
        assertEquals(42, c.evalValue(BaseFormula.createFormulaBuilder().build("B2+2")));
        // A1 appears twice in the formula but only once in the related cells.
        assertArrayEquals(new ColumnRow[]{ColumnRow.valueOf(0, 0), ColumnRow.valueOf(2, 9)},
                BaseFormula.createFormulaBuilder().build("=A1*C10+A1").getRelatedColumnRows());
    }

    @Test
    void badTextAndUnknownFunctionsAreEvaluationErrors() {
        Calculator c = Calculator.createCalculator();
        assertThrows(UtilEvalError.class, () -> c.eval("=1+"));
        assertThrows(UtilEvalError.class, () -> c.eval("=NOSUCH(1)"));
        assertThrows(UtilEvalError.class, () -> c.eval("=1/0"));
    }
}
