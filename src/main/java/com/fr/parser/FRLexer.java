/*
 * Reads the whole formula from the Reader up front, trims it, drops one leading '=', and then
 * hands out tokens from a cursor into that text. Each nextToken call skips whitespace and tries,
 * in order, a number, a quoted string, a name and an operator. So a digit always starts a number,
 * and names can contain digits but cannot begin with one. Token columns are offsets into the
 * trimmed text without the '=', not into the original input.
 */
package com.fr.parser;

import antlr.CommonToken;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

import java.io.IOException;
import java.io.Reader;

/**
 * Splits formula text into tokens: numbers, quoted strings, names (letters, digits, "_", "." and
 * leading "$"), and the operator and bracket signs. A leading "=" of the formula is skipped.
 */
public class FRLexer implements TokenStream {

    public static final int EOF = Token.EOF_TYPE;
    public static final int NUMBER = 4;
    public static final int STRING = 5;
    public static final int NAME = 6;
    public static final int OPERATOR = 7;

    /**
     * The first match wins, so two-character operators come before their one-character prefixes:
     * '<=' must not lex as '<' then '=', and '!=' must not lex as '!' then '='.
     */
    private static final String[] OPERATORS = {
            "<=", ">=", "<>", "!=", "==", "&&", "||",
            "+", "-", "*", "/", "%", "^", "&", "=", "<", ">", "(", ")", ",", ":", "!", "[", "]", "{", "}", ";"
    };

    private final String text;
    private int pos = 0;

    public FRLexer(Reader reader) {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[512];
        try {
            int n;
            while ((n = reader.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
        } catch (IOException e) {
            // Read failures surface as an unchecked IllegalStateException that wraps the
            // IOException.
            throw new IllegalStateException(e.getMessage(), e);
        }
        String s = sb.toString().trim();
        this.text = s.startsWith("=") ? s.substring(1) : s;
    }

    @Override
    public Token nextToken() throws TokenStreamException {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        if (pos >= text.length()) {
            // The cursor stays at the end, so further calls keep returning EOF tokens.
            return new CommonToken(EOF, "");
        }
        char c = text.charAt(pos);
        int begin = pos;
        if (Character.isDigit(c) || (c == '.' && pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1)))) {
            // Digits and dots are taken together, so '1.2.3' becomes one NUMBER token that the
            // parser rejects when converting it.
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            // An exponent is taken only when 'e' or 'E' is followed by a digit or a sign; in '2ex'
            // the number is '2' and 'ex' lexes as a name.
            if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')
                    && pos + 1 < text.length() && (Character.isDigit(text.charAt(pos + 1)) || text.charAt(pos + 1) == '-' || text.charAt(pos + 1) == '+')) {
                // Steps over the 'e' and its first digit or sign, and the loop takes the remaining
                // digits, so '1e+10' ends after '10'.
                pos += 2;
                while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                    pos++;
                }
            }
            return token(NUMBER, text.substring(begin, pos), begin);
        }
        // Either quote kind opens a string and only the same kind closes it, so a single-quoted
        // string may hold double quotes as plain text.
        if (c == '"' || c == '\'') {
            StringBuilder sb = new StringBuilder();
            pos++;
            while (true) {
                if (pos >= text.length()) {
                    throw new TokenStreamException("Unclosed string at " + begin + ": " + text);
                }
                char ch = text.charAt(pos);
                if (ch == c) {
                    // a doubled quote stands for the quote itself
                    if (pos + 1 < text.length() && text.charAt(pos + 1) == c) {
                        sb.append(c);
                        pos += 2;
                        continue;
                    }
                    pos++;
                    break;
                }
                sb.append(ch);
                pos++;
            }
            return token(STRING, sb.toString(), begin);
        }
        // A name starts with a letter, '_', '$' or a dot not followed by a digit, and runs on
        // through letters, digits, '_', '.' and '$', as in '$A$1' or 'Sheet1'.
        if (isNameChar(c) || c == '$') {
            while (pos < text.length() && (isNameChar(text.charAt(pos)) || text.charAt(pos) == '$')) {
                pos++;
            }
            return token(NAME, text.substring(begin, pos), begin);
        }
        for (String op : OPERATORS) {
            if (text.startsWith(op, pos)) {
                pos += op.length();
                return token(OPERATOR, op, begin);
            }
        }
        throw new TokenStreamException("Unexpected character '" + c + "' at " + begin + ": " + text);
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '.';
    }

    private static CommonToken token(int type, String s, int column) {
        CommonToken t = new CommonToken(type, s);
        t.setColumn(column);
        return t;
    }
}
