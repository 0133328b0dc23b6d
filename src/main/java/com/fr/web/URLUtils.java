/*
 * Splits a query-style string into name/value pairs with HttpCore's TokenParser, using & and ; as
 * separators unless the caller supplies others. Loading the class first runs the license check.
 */
package com.fr.web;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.message.ParserCursor;
import org.apache.http.message.TokenParser;
import org.apache.http.util.Args;
import org.apache.http.util.CharArrayBuffer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

public class URLUtils {

    static {
        checkLicense();
    }

    /**
     * 解析参数串 name=value&name1=value1;name2=value2 到一组NameValuePair 默认是 "&" 和 ";" 可拆分
     *
     * @param stream 参数串
     * @return NameValuePair集合
     */
    public static List<NameValuePair> parse(final String stream) {
        if (stream == null) {
            // Null input yields an empty, immutable list rather than an exception.
            return Collections.emptyList();
        }
        final CharArrayBuffer buffer = new CharArrayBuffer(stream.length());
        buffer.append(stream);
        final char separators[] = {'&', ';'};
        return parse(buffer, separators);
    }

    /**
     * The given separators replace the defaults. With none given, only '=' splits the text, so
     * everything after the first '=' becomes one value.
     */
    public static List<NameValuePair> parse(final String stream, final char... separators) {
        if (stream == null) {
            return Collections.emptyList();
        }
        final CharArrayBuffer buffer = new CharArrayBuffer(stream.length());
        buffer.append(stream);
        return parse(buffer, separators);
    }

    public static List<NameValuePair> parse(final CharArrayBuffer buffer, final char... separators) {
        Args.notNull(buffer, "Char array buffer");
        final TokenParser tokenParser = TokenParser.INSTANCE;
        final BitSet delimSet = new BitSet();
        for (final char separator : separators) {
            delimSet.set(separator);
        }
        final ParserCursor cursor = new ParserCursor(0, buffer.length());
        final List<NameValuePair> list = new ArrayList<NameValuePair>();
        while (!cursor.atEnd()) {
            // '=' is added again for each name because the previous value parse cleared it.
            delimSet.set('=');
            final String name = tokenParser.parseToken(buffer, cursor, delimSet);
            String value = null;
            // If the character after the name is a separator rather than '=', the value stays
            // null: "flag&x=1" gives (flag, null) and (x, 1).
            if (!cursor.atEnd()) {
                final int valueDelim = buffer.charAt(cursor.getPos());
                cursor.updatePos(cursor.getPos() + 1);
                if (valueDelim == '=') {
                    // Clearing '=' lets a value contain it: "a=b=c" gives name a and value "b=c".
                    // Values are returned as found, without percent-decoding.
                    delimSet.clear('=');
                    value = tokenParser.parseValue(buffer, cursor, delimSet);
                    if (!cursor.atEnd()) {
                        // Steps past the separator that ended the value.
                        cursor.updatePos(cursor.getPos() + 1);
                    }
                }
            }
            // Empty names, as in "=v" or "&&", are dropped along with their values.
            if (!name.isEmpty()) {
                list.add(new BasicNameValuePair(name, value));
            }
        }
        return list;
    }

    private static void checkLicense(){
        // 校验许可证对象：取值类方法必须为native，否则抛异常
        License license=FRCoreContext.getLicense();
        if(license==null){
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        Method[] publicMethods=license.getClass().getMethods();
        String specialMethod[]={"signature","deadline","companyName","projectName","templateEncryptionKey"};
        for(Method publicMethod:publicMethods){
            String name=publicMethod.getName();
            if(name.equals("getJSONObject")){
                continue;
            }
            if(name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(specialMethod,name)){
                if(!Modifier.isNative(publicMethod.getModifiers())){
                    throw new RuntimeException("Illegal license object "+license.getClass().getName()+".");
                }
            }
        }
    }
}
