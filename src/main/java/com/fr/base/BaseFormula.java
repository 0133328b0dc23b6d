package com.fr.base;

import antlr.ANTLRException;
import com.fr.stable.ColumnRow;
import com.fr.stable.ColumnRowRelated;
import com.fr.stable.FormulaProvider;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowHunter;
import com.fr.stable.script.Expression;

/**
 * A formula: its text (kept with the leading "="), and the result it was last given. It is
 * evaluated by a calculator; the cells it refers to are found by parsing it.
 */
public class BaseFormula implements FormulaProvider, ColumnRowRelated, Cloneable {

    private String content;

    private Object result;

    private boolean reserveInResult = false;

    private boolean reserveOnWriteOrAnaly = false;

    protected BaseFormula(String content) {
        setContent(content);
    }

    /**
     * The builder through which formulas are made.
     */
    public static FormulaBuilder createFormulaBuilder() {
        return new FormulaBuilder();
    }

    /**
     * The formula text without its leading "=": "=A1+1" gives "A1+1". Null gives "".
     */
    public static String getPureFormulaContent(String content) {
        if (content == null) {
            return "";
        }
        String s = content.trim();
        return s.startsWith("=") ? s.substring(1) : s;
    }

    /**
     * The text with a leading "=".
     */
    @Override
    public String getContent() {
        return content;
    }

    /**
     * Sets the text; a missing leading "=" is added, so "A1" and "=A1" are the same formula.
     */
    public void setContent(String content) {
        String s = content == null ? "" : content.trim();
        this.content = s.startsWith("=") ? s : "=" + s;
    }

    /**
     * The text without the leading "=".
     */
    public String getPureContent() {
        return getPureFormulaContent(content);
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    /**
     * Whether the result report keeps the formula itself, not only its result.
     */
    public boolean isReserveInResult() {
        return reserveInResult;
    }

    public void setReserveInResult(boolean reserveInResult) {
        this.reserveInResult = reserveInResult;
    }

    /**
     * Whether the result report keeps the formula in write and analysis views.
     */
    @Override
    public boolean isReserveOnWriteOrAnaly() {
        return reserveOnWriteOrAnaly;
    }

    /**
     * Whether the formula has no text besides its "=".
     */
    @Override
    public boolean isEmpty() {
        return getPureContent().trim().length() == 0;
    }

    /**
     * Evaluates the formula with the calculator.
     */
    @Override
    public Object evalValue(CalculatorProvider calculator) throws UtilEvalError {
        return calculator.evalValue(getContent());
    }

    public Expression parse(CalculatorProvider calculator) throws ANTLRException {
        return calculator.parse(getContent());
    }

    /**
     * The cells the formula refers to; none when it does not parse.
     */
    @Override
    public ColumnRow[] getRelatedColumnRows() {
        try {
            Expression expression = new com.fr.parser.FRParser(new com.fr.parser.FRLexer(new java.io.StringReader(getContent()))).parse();
            ColumnRowHunter hunter = new ColumnRowHunter();
            expression.traversal4Tiny(hunter);
            return hunter.getColumnRowBooty();
        } catch (ANTLRException e) {
            return new ColumnRow[0];
        }
    }

    @Override
    public BaseFormula clone() {
        try {
            return (BaseFormula) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BaseFormula && obj.getClass() == getClass()
                && content.equals(((BaseFormula) obj).content);
    }

    @Override
    public int hashCode() {
        return content.hashCode();
    }

    @Override
    public String toString() {
        return content;
    }
}
