/*
 * Recursive-descent parser with one lookahead token. Each parseX method handles one precedence
 * level, calls the next tighter level for its operands and loops while its own operators appear,
 * so binary operators group leftwards except '^'. parse primes the lookahead, builds the tree and
 * demands EOF after it. Cell references are NAME tokens matching CELL, extended with sheet, range,
 * location and condition parts. The nested nodes evaluate against a CalculatorProvider through the
 * static coercion helpers, which turn text, blanks and booleans into numbers and keep whole
 * results as Integer or Long.
 */
package com.fr.parser;

import antlr.ANTLRException;
import antlr.RecognitionException;
import antlr.Token;
import com.fr.stable.ColumnRow;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.Atom;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowLiteral;
import com.fr.stable.script.ColumnRowLocation;
import com.fr.stable.script.ColumnRowRange;
import com.fr.stable.script.Expression;
import com.fr.stable.script.LocationDim;
import com.fr.stable.script.Node;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the tokens of an {@link FRLexer} into an {@link Expression}: constants (numbers, strings,
 * true/false), names ("$para", "LAYER1"), cell references (A1, $A$1, A1:B3, Sheet1!A1, with the
 * report-engine parts A1[B1:2]{condition}), function calls, and the operators, from loosest to
 * tightest: || ; &amp;&amp; ; = == &lt;&gt; != &lt; &gt; &lt;= &gt;= ; &amp; ; + - ; * / % ; unary - + ! ; ^.
 */
public class FRParser {

    /**
     * Optional '$', one to three letters, optional '$', then digits and nothing else: 'LOG10' and
     * 'ab12' match, while 'Sheet1', with five letters, does not.
     */
    private static final Pattern CELL = Pattern.compile("^\\$?([A-Za-z]{1,3})\\$?([0-9]+)$");

    private final FRLexer lexer;
    /**
     * Parse methods begin with this on the first token not yet consumed and leave it on the next
     * such token.
     */
    private Token current;

    public FRParser(FRLexer lexer) {
        this.lexer = lexer;
    }

    /**
     * Parses the whole formula; text left over after a complete expression is an error.
     */
    public Expression parse() throws ANTLRException {
        // Input holding only whitespace or a lone '=' lexes straight to EOF and is reported as an
        // empty formula.
        current = lexer.nextToken();
        if (current.getType() == FRLexer.EOF) {
            throw new RecognitionException("Empty formula");
        }
        Node root = parseOr();
        // Without this check '1 2' would parse as 1 and silently drop the rest.
        if (current.getType() != FRLexer.EOF) {
            throw new RecognitionException("Unexpected \"" + current.getText() + "\"");
        }
        return new Expression(root);
    }

    private void advance() throws ANTLRException {
        current = lexer.nextToken();
    }

    private boolean isOp(String op) {
        return current.getType() == FRLexer.OPERATOR && op.equals(current.getText());
    }

    private void expect(String op) throws ANTLRException {
        if (!isOp(op)) {
            throw new RecognitionException("Expected \"" + op + "\" but found \"" + current.getText() + "\"");
        }
        advance();
    }

    private Node parseOr() throws ANTLRException {
        Node left = parseAnd();
        // Looping rather than recursing on the right groups chains leftwards: 'a || b || c'
        // becomes (a || b) || c.
        while (isOp("||")) {
            advance();
            left = new Operation("||", left, parseAnd());
        }
        return left;
    }

    private Node parseAnd() throws ANTLRException {
        Node left = parseComparison();
        while (isOp("&&")) {
            advance();
            left = new Operation("&&", left, parseComparison());
        }
        return left;
    }

    private Node parseComparison() throws ANTLRException {
        Node left = parseConcat();
        // Comparisons chain leftwards too: '1 < 2 = true' compares the Boolean result of 1 < 2
        // with true, and gives true.
        while (isOp("=") || isOp("==") || isOp("<>") || isOp("!=") || isOp("<") || isOp(">") || isOp("<=") || isOp(">=")) {
            String op = current.getText();
            advance();
            left = new Operation(op, left, parseConcat());
        }
        return left;
    }

    private Node parseConcat() throws ANTLRException {
        Node left = parseAdditive();
        while (isOp("&")) {
            advance();
            left = new Operation("&", left, parseAdditive());
        }
        return left;
    }

    private Node parseAdditive() throws ANTLRException {
        Node left = parseMultiplicative();
        while (isOp("+") || isOp("-")) {
            String op = current.getText();
            advance();
            // '10 - 3 - 2' builds (10 - 3) - 2 and gives 5.
            left = new Operation(op, left, parseMultiplicative());
        }
        return left;
    }

    private Node parseMultiplicative() throws ANTLRException {
        Node left = parseUnary();
        while (isOp("*") || isOp("/") || isOp("%")) {
            String op = current.getText();
            advance();
            left = new Operation(op, left, parseUnary());
        }
        return left;
    }

    private Node parseUnary() throws ANTLRException {
        // Unary signs bind looser than '^': '-2^2' becomes -(2^2) = -4.
        if (isOp("-") || isOp("+") || isOp("!")) {
            String op = current.getText();
            advance();
            return new Unary(op, parseUnary());
        }
        Node base = parsePrimary();
        // The exponent goes through parseUnary, which makes '^' right-associative and lets the
        // exponent take a sign: '2^3^2' is 2^(3^2) = 512, and '2^-1' is 0.5.
        if (isOp("^")) {
            advance();
            return new Operation("^", base, parseUnary());
        }
        return base;
    }

    private Node parsePrimary() throws ANTLRException {
        Token t = current;
        switch (t.getType()) {
            case FRLexer.NUMBER:
                advance();
                return new Constant(toNumber(t.getText()), t.getText());
            case FRLexer.STRING:
                advance();
                // A quoted name followed by '!' is a sheet name, which is how sheet names with
                // spaces are written.
                if (isOp("!")) {
                    // 'Sheet 1'!A1
                    advance();
                    return new SheetIntervalLiteral(t.getText(), parseCellRange());
                }
                // The expression text re-quotes with doubled double quotes, so a single-quoted
                // literal comes back double-quoted.
                return new Constant(t.getText(), "\"" + t.getText().replace("\"", "\"\"") + "\"");
            case FRLexer.NAME:
                return parseName();
            case FRLexer.OPERATOR:
                // Brackets restart at the loosest level, and the Parenthesis node keeps them for
                // getExpression.
                if (isOp("(")) {
                    advance();
                    Node inner = parseOr();
                    expect(")");
                    return new Parenthesis(inner);
                }
                break;
            default:
                break;
        }
        throw new RecognitionException("Unexpected \"" + t.getText() + "\"");
    }

    private Node parseName() throws ANTLRException {
        String name = current.getText();
        advance();
        // The call check comes before the cell check, so 'LOG10(x)' is a function call while a
        // bare 'LOG10' is read as a cell reference.
        if (isOp("(")) {
            advance();
            List<Node> args = new ArrayList<Node>();
            // 'NOW()' gives an empty argument list; otherwise the arguments are full expressions
            // separated by commas.
            if (!isOp(")")) {
                args.add(parseOr());
                while (isOp(",")) {
                    advance();
                    args.add(parseOr());
                }
            }
            expect(")");
            return new FunctionCall(name, args.toArray(new Node[0]));
        }
        if (isOp("!")) {
            advance();
            return new SheetIntervalLiteral(name, parseCellRange());
        }
        // true and false are accepted in any letter case and stored lower-cased.
        if ("true".equalsIgnoreCase(name) || "false".equalsIgnoreCase(name)) {
            return new Constant(Boolean.valueOf(name.toLowerCase()), name.toLowerCase());
        }
        if (CELL.matcher(name).matches()) {
            return parseCellRangeRest(parseCellRest(name));
        }
        // Anything else, such as '$para' or a bare 'Sheet1', becomes a variable looked up at
        // evaluation time.
        return new Name(name);
    }

    private ColumnRowRange parseCellRange() throws ANTLRException {
        if (current.getType() != FRLexer.NAME || !CELL.matcher(current.getText()).matches()) {
            throw new RecognitionException("Cell reference expected but found \"" + current.getText() + "\"");
        }
        String name = current.getText();
        advance();
        return parseCellRangeRest(parseCellRest(name));
    }

    private ColumnRowRange parseCellRangeRest(ColumnRowLiteral from) throws ANTLRException {
        if (isOp(":")) {
            advance();
            if (current.getType() != FRLexer.NAME || !CELL.matcher(current.getText()).matches()) {
                throw new RecognitionException("Cell reference expected after \":\"");
            }
            String name = current.getText();
            advance();
            return new ColumnRowRange(from, parseCellRest(name));
        }
        // A single cell is still wrapped as a range, with a null end.
        return new ColumnRowRange(from, null);
    }

    /**
     * The cell itself and its optional location [left;up] and condition {...}.
     */
    private ColumnRowLiteral parseCellRest(String name) throws ANTLRException {
        ColumnRow cr = toColumnRow(name);
        ColumnRowLocation left = null;
        ColumnRowLocation up = null;
        Node condition = null;
        // In 'A1[B1:2;C1:1]' the part before ';' sets left and the part after sets up; either part
        // may be empty, as in 'A1[;C1:1]'.
        if (isOp("[")) {
            advance();
            left = parseLocation();
            if (isOp(";")) {
                advance();
                up = parseLocation();
            }
            expect("]");
        }
        if (isOp("{")) {
            advance();
            // The condition is a full expression inside braces, as in 'A1{A1 > 0}'.
            condition = parseOr();
            expect("}");
        }
        return new ColumnRowLiteral(cr, left, up, condition, null, null);
    }

    private ColumnRowLocation parseLocation() throws ANTLRException {
        // After '!', one NUMBER token is consumed and the whole location becomes
        // ColumnRowLocation.ALL.
        if (isOp("!")) {
            advance();
            // "!0" stands for every result
            if (current.getType() != FRLexer.NUMBER) {
                throw new RecognitionException("Expected \"!0\"");
            }
            advance();
            return ColumnRowLocation.ALL;
        }
        // An empty side of the brackets yields a null location.
        if (isOp("]") || isOp(";")) {
            return null;
        }
        List<LocationDim> dims = new ArrayList<LocationDim>();
        do {
            // On later passes this consumes the comma that ended the previous dimension, because
            // the while test at the bottom only peeks at it.
            if (isOp(",")) {
                advance();
            }
            if (current.getType() != FRLexer.NAME || !CELL.matcher(current.getText()).matches()) {
                throw new RecognitionException("Cell expected in location but found \"" + current.getText() + "\"");
            }
            ColumnRow cr = toColumnRow(current.getText());
            advance();
            expect(":");
            // 'B1:2' is absolute, while 'B1:+1' and 'B1:-1' are relative; the lexer emits the sign
            // as its own OPERATOR token and the index as a separate NUMBER.
            int op = LocationDim.ABSOLUTE;
            if (isOp("+")) {
                op = LocationDim.PLUS;
                advance();
            } else if (isOp("-")) {
                op = LocationDim.MINUS;
                advance();
            }
            if (current.getType() != FRLexer.NUMBER) {
                throw new RecognitionException("Index expected in location");
            }
            int index = Integer.parseInt(current.getText());
            advance();
            dims.add(new LocationDim(cr, op, index));
        } while (isOp(","));
        return new ColumnRowLocation(dims.toArray(new LocationDim[0]));
    }

    /**
     * "B3" or "$B$3" to column 1, row 2.
     */
    static ColumnRow toColumnRow(String name) {
        Matcher m = CELL.matcher(name);
        // Callers check the name against CELL first; for a name that does not match, the group
        // calls below throw IllegalStateException.
        m.matches();
        String letters = m.group(1).toUpperCase();
        int column = 0;
        for (int i = 0; i < letters.length(); i++) {
            // Letters count in base 26 with A=1, so 'AB3' gives 1*26 + 2 = 28, which becomes
            // column 27 and row 2 after the shift to zero-based.
            column = column * 26 + (letters.charAt(i) - 'A' + 1);
        }
        return ColumnRow.valueOf(column - 1, Integer.parseInt(m.group(2)) - 1);
    }

    private static Number toNumber(String text) throws RecognitionException {
        try {
            // Lexed numbers never carry a sign, so only the upper Integer bound is checked:
            // '3000000000' becomes a Long, while '1.5' and '1e3' become Doubles.
            if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
                long l = Long.parseLong(text);
                if (l <= Integer.MAX_VALUE) {
                    return Integer.valueOf((int) l);
                }
                return Long.valueOf(l);
            }
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            throw new RecognitionException("Bad number \"" + text + "\"");
        }
    }

    /**
     * A number, string or boolean written in the formula.
     */
    static class Constant extends Atom {
        private final Object value;
        private final String text;

        /**
         * text is the literal as it should reappear in getExpression, kept apart from the
         * converted value.
         */
        Constant(Object value, String text) {
            this.value = value;
            this.text = text;
        }

        @Override
        public Object eval(CalculatorProvider calculator) {
            return value;
        }

        @Override
        public String getExpression() {
            return text;
        }
    }

    /**
     * A name looked up in the calculator: a parameter ("$para") or a variable of a name space.
     */
    static class Name extends Atom {
        private final String name;

        Name(String name) {
            this.name = name;
        }

        @Override
        public Object eval(CalculatorProvider calculator) throws UtilEvalError {
            // The name is looked up exactly as written, keeping any '$' and its letter case.
            return calculator.resolveVariable(name);
        }

        @Override
        public String getExpression() {
            return name;
        }
    }

    /**
     * A function call. Functions come from the name spaces: a name space answers the function
     * name with a {@link Function}. An unknown function is an evaluation error.
     */
    static class FunctionCall extends Node {
        private final String name;
        private final Node[] args;

        FunctionCall(String name, Node[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public Object eval(CalculatorProvider calculator) throws UtilEvalError {
            // Functions are looked up by the upper-cased name, so 'sum(1)' and 'SUM(1)' resolve
            // alike; a value under that name that is not a Function is also reported as unknown.
            Object f = calculator.resolveVariable(name.toUpperCase());
            if (!(f instanceof Function)) {
                throw new UtilEvalError("Unknown function " + name + "()");
            }
            Object[] values = new Object[args.length];
            // Every argument is evaluated, left to right, before the function runs.
            for (int i = 0; i < args.length; i++) {
                values[i] = args[i].eval(calculator);
            }
            return ((Function) f).run(values, calculator);
        }

        @Override
        public Node[] getChildren() {
            // Returns the node's own argument array, not a copy.
            return args;
        }

        @Override
        public String getExpression() {
            StringBuilder sb = new StringBuilder(name).append('(');
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(args[i].getExpression());
            }
            return sb.append(')').toString();
        }
    }

    /**
     * What a name space hands out for a function name.
     */
    public interface Function {
        /**
         * args holds the argument values already evaluated, in call order.
         */
        Object run(Object[] args, CalculatorProvider calculator) throws UtilEvalError;
    }

    /**
     * Evaluates to its inner value; the node keeps the brackets in getExpression.
     */
    static class Parenthesis extends Node {
        private final Node inner;

        Parenthesis(Node inner) {
            this.inner = inner;
        }

        @Override
        public Object eval(CalculatorProvider calculator) throws UtilEvalError {
            return inner.eval(calculator);
        }

        @Override
        public Node[] getChildren() {
            return new Node[]{inner};
        }

        @Override
        public String getExpression() {
            return "(" + inner.getExpression() + ")";
        }
    }

    static class Unary extends Node {
        private final String op;
        private final Node operand;

        Unary(String op, Node operand) {
            this.op = op;
            this.operand = operand;
        }

        @Override
        public Object eval(CalculatorProvider calculator) throws UtilEvalError {
            Object v = operand.eval(calculator);
            // '!' negates the result of toBoolean, so '!0' and '!"abc"' are both true.
            if ("!".equals(op)) {
                return Boolean.valueOf(!toBoolean(v));
            }
            BigDecimal d = toDecimal(v);
            // Sign operators keep an Integer or Long operand whole, so -3 stays Integer -3; any
            // other operand, even the text '5', comes back as a Double.
            return fromDecimal("-".equals(op) ? d.negate() : d, v instanceof Integer || v instanceof Long);
        }

        @Override
        public Node[] getChildren() {
            return new Node[]{operand};
        }

        @Override
        public String getExpression() {
            return op + operand.getExpression();
        }
    }

    /**
     * A binary operator. Arithmetic works on numbers (text that reads as a number counts as one,
     * empty or null as 0); "+" with a text that is no number joins the texts; "&amp;" always joins.
     * Comparison is numeric when both sides are numbers, else by text.
     */
    static class Operation extends Node {
        private final String op;
        private final Node left;
        private final Node right;

        Operation(String op, Node left, Node right) {
            this.op = op;
            this.left = left;
            this.right = right;
        }

        @Override
        public Node[] getChildren() {
            return new Node[]{left, right};
        }

        @Override
        public String getExpression() {
            // Adds no brackets of its own, so grouping shows in the text only through Parenthesis
            // nodes.
            return left.getExpression() + " " + op + " " + right.getExpression();
        }

        @Override
        public Object eval(CalculatorProvider calculator) throws UtilEvalError {
            // '&&' and '||' use Java short-circuiting, so the right side is not evaluated when the
            // left side already decides the result.
            if ("&&".equals(op)) {
                return Boolean.valueOf(toBoolean(left.eval(calculator)) && toBoolean(right.eval(calculator)));
            }
            if ("||".equals(op)) {
                return Boolean.valueOf(toBoolean(left.eval(calculator)) || toBoolean(right.eval(calculator)));
            }
            // Every other operator evaluates both sides, left first.
            Object l = left.eval(calculator);
            Object r = right.eval(calculator);
            if ("&".equals(op)) {
                return toText(l) + toText(r);
            }
            if (isComparison()) {
                return Boolean.valueOf(compare(l, r));
            }
            // '+' joins text when either side is not numeric: 'a' + 1 gives 'a1', while '2' + 1
            // gives Integer 3.
            if ("+".equals(op) && (!isNumeric(l) || !isNumeric(r))) {
                return toText(l) + toText(r);
            }
            BigDecimal a = toDecimal(l);
            BigDecimal b = toDecimal(r);
            // The result stays whole only when both sides are whole: 2147483647 + 1 gives Long
            // 2147483648, while 1.5 + 1.5 gives Double 3.0.
            boolean integral = isIntegral(l) && isIntegral(r);
            switch (op.charAt(0)) {
                case '+':
                    return fromDecimal(a.add(b), integral);
                case '-':
                    return fromDecimal(a.subtract(b), integral);
                case '*':
                    return fromDecimal(a.multiply(b), integral);
                case '/':
                    if (b.signum() == 0) {
                        throw new UtilEvalError("Division by zero: " + getExpression());
                    }
                    // Division keeps 16 significant digits; 6 / 3 gives Integer 2, but 7 / 2 gives
                    // Double 3.5 because the quotient has a fraction.
                    return fromDecimal(a.divide(b, MathContext.DECIMAL64), integral);
                case '%':
                    if (b.signum() == 0) {
                        throw new UtilEvalError("Division by zero: " + getExpression());
                    }
                    // remainder takes the sign of the dividend, so -7 % 3 gives -1.
                    return fromDecimal(a.remainder(b), integral);
                case '^':
                    // Power is computed in double; a NaN or infinite result, such as (-8)^0.5, is
                    // an evaluation error, and a negative exponent forces a Double result.
                    double p = Math.pow(a.doubleValue(), b.doubleValue());
                    if (Double.isNaN(p) || Double.isInfinite(p)) {
                        throw new UtilEvalError("Invalid power: " + getExpression());
                    }
                    return fromDecimal(new BigDecimal(p), integral && b.signum() >= 0);
                default:
                    throw new UtilEvalError("Unknown operator " + op);
            }
        }

        private boolean isComparison() {
            return "=".equals(op) || "==".equals(op) || "<>".equals(op) || "!=".equals(op)
                    || "<".equals(op) || ">".equals(op) || "<=".equals(op) || ">=".equals(op);
        }

        private boolean compare(Object l, Object r) {
            int c;
            // Numbers are compared numerically only when both sides are numeric and not exactly
            // one side is blank: null = 0 compares '' with '0' as text and is false, while null =
            // '' compares 0 with 0 and is true.
            if (isNumeric(l) && isNumeric(r) && !(isBlank(l) ^ isBlank(r))) {
                c = toDecimal(l).compareTo(toDecimal(r));
            } else {
                // Text comparison uses String.compareTo, so it is case-sensitive: 'a' > 'B' is
                // true.
                c = toText(l).compareTo(toText(r));
            }
            if ("=".equals(op) || "==".equals(op)) {
                return c == 0;
            } else if ("<>".equals(op) || "!=".equals(op)) {
                return c != 0;
            } else if ("<".equals(op)) {
                return c < 0;
            } else if (">".equals(op)) {
                return c > 0;
            } else if ("<=".equals(op)) {
                return c <= 0;
            }
            return c >= 0;
        }
    }

    private static boolean isBlank(Object o) {
        // Only null and the empty string count as blank; text holding a space is neither blank nor
        // numeric.
        return o == null || "".equals(o);
    }

    static boolean isNumeric(Object o) {
        // NaN and infinite doubles or floats are not numeric, so they compare and join as text.
        if (o instanceof Double || o instanceof Float) {
            return !Double.isNaN(((Number) o).doubleValue()) && !Double.isInfinite(((Number) o).doubleValue());
        }
        // Blanks and booleans count as numbers, read as 0 or 1 by toDecimal; other objects are
        // numeric when their trimmed text parses as a BigDecimal, as ' 12 ' or '1e3' does.
        if (isBlank(o) || o instanceof Number || o instanceof Boolean) {
            return true;
        }
        try {
            new BigDecimal(o.toString().trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean isIntegral(Object o) {
        // '-5' counts as whole, but '+5' and '5.0' do not, and a BigDecimal never does.
        return isBlank(o) || o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte
                || o instanceof Boolean || (o instanceof String && ((String) o).trim().matches("-?\\d+"));
    }

    static BigDecimal toDecimal(Object o) {
        if (isBlank(o)) {
            return BigDecimal.ZERO;
        }
        if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (o instanceof BigDecimal) {
            return (BigDecimal) o;
        }
        if (o instanceof Double || o instanceof Float) {
            // A double converts from its exact binary value, so 0.1 becomes a long decimal
            // slightly above 0.1, and fromDecimal later turns it back into that same double.
            return new BigDecimal(((Number) o).doubleValue());
        }
        if (o instanceof Number) {
            // Other Number types are converted through their toString text.
            return new BigDecimal(o.toString());
        }
        // Any other object must read as a decimal once trimmed, or the NumberFormatException from
        // BigDecimal propagates.
        return new BigDecimal(o.toString().trim());
    }

    private static Number fromDecimal(BigDecimal d, boolean integral) {
        // A whole result within long range becomes an Integer when it fits and a Long otherwise;
        // fractions, values out of range and non-integral inputs become Double, so 4.0 with
        // integral true gives Integer 4.
        if (integral && d.stripTrailingZeros().scale() <= 0
                && d.compareTo(BigDecimal.valueOf(Long.MIN_VALUE)) >= 0 && d.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) <= 0) {
            long l = d.longValue();
            if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                return Integer.valueOf((int) l);
            }
            return Long.valueOf(l);
        }
        return Double.valueOf(d.doubleValue());
    }

    static boolean toBoolean(Object o) {
        // Numbers are true when non-zero; any other value is true only for the text 'true' in any
        // case, so 'yes', '1' and null are false.
        if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue();
        }
        if (o instanceof Number) {
            return ((Number) o).doubleValue() != 0;
        }
        return o != null && "true".equalsIgnoreCase(o.toString().trim());
    }

    static String toText(Object o) {
        if (o == null) {
            return "";
        }
        // A whole double prints without a decimal point, so 3.0 gives '3' and 1e20 prints in full
        // digits; NaN and the infinities keep Double.toString.
        if (o instanceof Double && ((Double) o).doubleValue() == Math.rint((Double) o) && !((Double) o).isInfinite()) {
            return new BigDecimal(((Double) o).doubleValue()).toPlainString();
        }
        return o.toString();
    }
}
