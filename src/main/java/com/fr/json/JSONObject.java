package com.fr.json;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object of the program: an ordered map from names to values. Values are strings,
 * numbers, booleans, {@link JSONObject}s, {@link JSONArray}s, {@link JSONFunction}s or
 * {@link #NULL}. Parsing and string quoting are handed on to org.json; the text printed is plain
 * JSON that a browser parses (a JSONFunction prints as script code).
 */
public class JSONObject implements JSON {

    /**
     * The JSON null value.
     */
    public static final Object NULL = org.json.JSONObject.NULL;

    /**
     * An empty object for read-only use.
     */
    public static final JSONObject EMPTY = new JSONObject();

    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public JSONObject() {
    }

    /**
     * Parses JSON object text.
     *
     * @param text the text, <code>{...}</code>
     * @throws JSONException if the text is no JSON object
     */
    public JSONObject(String text) throws JSONException {
        Object value = parse(text);
        if (!(value instanceof JSONObject)) {
            throw new JSONException("A JSONObject text must begin with '{'");
        }
        this.map.putAll(((JSONObject) value).map);
    }

    /**
     * Copies a map; nested maps and collections become JSON objects and arrays.
     *
     * @param map the map, null gives an empty object
     */
    public JSONObject(Map<?, ?> map) {
        if (map != null) {
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (e.getValue() != null) {
                    this.map.put(String.valueOf(e.getKey()), wrap(e.getValue()));
                }
            }
        }
    }

    /**
     * @return a new empty object
     */
    public static JSONObject create() {
        return new JSONObject();
    }

    /**
     * Puts a value under a name; a null value removes the name.
     *
     * @param key   the name
     * @param value the value
     * @return this object
     * @throws JSONException if the name is null or the value is a non-finite number
     */
    public JSONObject put(String key, Object value) throws JSONException {
        if (key == null) {
            throw new JSONException("Null key.");
        }
        if (value == null) {
            this.map.remove(key);
        } else {
            testValidity(value);
            this.map.put(key, value);
        }
        return this;
    }

    public JSONObject put(String key, boolean value) throws JSONException {
        return put(key, Boolean.valueOf(value));
    }

    public JSONObject put(String key, int value) throws JSONException {
        return put(key, Integer.valueOf(value));
    }

    public JSONObject put(String key, double value) throws JSONException {
        return put(key, Double.valueOf(value));
    }

    /**
     * Puts the value only when both name and value are not null.
     *
     * @return this object
     */
    public JSONObject putOpt(String key, Object value) throws JSONException {
        if (key != null && value != null) {
            put(key, value);
        }
        return this;
    }

    /**
     * @return the value under the name, or null
     */
    public Object opt(String key) {
        return key == null ? null : this.map.get(key);
    }

    /**
     * @return the value under the name
     * @throws JSONException if there is none
     */
    public Object get(String key) throws JSONException {
        Object o = opt(key);
        if (o == null) {
            throw new JSONException("JSONObject[" + quote(key) + "] not found.");
        }
        return o;
    }

    public boolean has(String key) {
        return this.map.containsKey(key);
    }

    /**
     * @return whether the object has the name
     */
    public boolean containsKey(String key) {
        return has(key);
    }

    /**
     * Puts every name and value of another object into this one, replacing values of the same
     * name.
     *
     * @return this object
     */
    public JSONObject mergeIn(JSONObject other) {
        if (other != null) {
            this.map.putAll(other.map);
        }
        return this;
    }

    /**
     * @return the names and values of this object; changes to the map change the object
     */
    public Map<String, Object> getMap() {
        return this.map;
    }

    public int length() {
        return this.map.size();
    }

    public Iterator<String> keys() {
        return this.map.keySet().iterator();
    }

    public Object remove(String key) {
        return this.map.remove(key);
    }

    public String getString(String key) throws JSONException {
        return toStr(get(key));
    }

    public String optString(String key) {
        return optString(key, "");
    }

    public String optString(String key, String defaultValue) {
        Object o = opt(key);
        return o == null || NULL.equals(o) ? defaultValue : toStr(o);
    }

    public int getInt(String key) throws JSONException {
        return toNumber(key, get(key)).intValue();
    }

    public int optInt(String key, int defaultValue) {
        Number n = optNumber(opt(key));
        return n == null ? defaultValue : n.intValue();
    }

    public JSONObject getJSONObject(String key) throws JSONException {
        Object o = get(key);
        if (o instanceof JSONObject) {
            return (JSONObject) o;
        }
        throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONObject.");
    }

    public JSONObject optJSONObject(String key) {
        Object o = opt(key);
        return o instanceof JSONObject ? (JSONObject) o : null;
    }

    public JSONArray optJSONArray(String key) {
        Object o = opt(key);
        return o instanceof JSONArray ? (JSONArray) o : null;
    }

    /**
     * @return the names and values as a map; nested objects and arrays stay JSON values
     */
    public Map<String, Object> toMap() {
        return new LinkedHashMap<String, Object>(this.map);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JSONObject && this.map.equals(((JSONObject) o).map);
    }

    @Override
    public int hashCode() {
        return this.map.hashCode();
    }

    /**
     * @return the object as compact JSON text
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, Object> e : this.map.entrySet()) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            sb.append(quote(e.getKey())).append(':').append(valueToString(e.getValue()));
        }
        return sb.append('}').toString();
    }

    /**
     * Quotes a string as a JSON string literal (also safe inside an HTML script block).
     *
     * @param s the string, null gives <code>""</code>
     * @return the literal
     */
    public static String quote(String s) {
        return org.json.JSONObject.quote(s);
    }

    /**
     * Parses any JSON value text into the program's JSON types. Objects keep the order of their
     * names; org.json's tokener reads the strings, numbers and literals.
     */
    static Object parse(String text) throws JSONException {
        if (text == null) {
            throw new JSONException("Null JSON text.");
        }
        try {
            org.json.JSONTokener tokener = new org.json.JSONTokener(text);
            Object value = readValue(tokener);
            if (tokener.nextClean() != 0) {
                throw new JSONException("Unexpected text after the JSON value.");
            }
            return value;
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    private static Object readValue(org.json.JSONTokener tokener) {
        char c = tokener.nextClean();
        if (c == '{') {
            JSONObject jo = new JSONObject();
            c = tokener.nextClean();
            if (c == '}') {
                return jo;
            }
            tokener.back();
            while (true) {
                c = tokener.nextClean();
                if (c != '"' && c != '\'') {
                    throw new JSONException("A JSONObject name must be a string.");
                }
                String key = tokener.nextString(c);
                if (tokener.nextClean() != ':') {
                    throw new JSONException("Expected a ':' after a name.");
                }
                jo.map.put(key, readValue(tokener));
                c = tokener.nextClean();
                if (c == '}') {
                    return jo;
                }
                if (c != ',') {
                    throw new JSONException("Expected a ',' or '}'.");
                }
            }
        }
        if (c == '[') {
            JSONArray ja = new JSONArray();
            c = tokener.nextClean();
            if (c == ']') {
                return ja;
            }
            tokener.back();
            while (true) {
                ja.put(readValue(tokener));
                c = tokener.nextClean();
                if (c == ']') {
                    return ja;
                }
                if (c != ',') {
                    throw new JSONException("Expected a ',' or ']'.");
                }
            }
        }
        tokener.back();
        return tokener.nextValue();
    }

    /**
     * Turns maps, collections and arrays into JSON objects and arrays; other values stay.
     */
    static Object wrap(Object value) {
        if (value == null) {
            return NULL;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value);
        }
        if (value instanceof Collection) {
            return new JSONArray((Collection<?>) value);
        }
        if (value.getClass().isArray()) {
            return new JSONArray(value);
        }
        return value;
    }

    /**
     * Prints one value as JSON text.
     */
    static String valueToString(Object value) {
        if (value == null || NULL.equals(value)) {
            return "null";
        }
        if (value instanceof Number) {
            return org.json.JSONObject.numberToString((Number) value);
        }
        if (value instanceof Boolean || value instanceof JSON || value instanceof JSONFunction) {
            return value.toString();
        }
        if (value instanceof Map || value instanceof Collection || value.getClass().isArray()) {
            return wrap(value).toString();
        }
        return quote(value.toString());
    }

    static void testValidity(Object value) throws JSONException {
        if (value instanceof Double && (((Double) value).isInfinite() || ((Double) value).isNaN())
                || value instanceof Float && (((Float) value).isInfinite() || ((Float) value).isNaN())) {
            throw new JSONException("JSON does not allow non-finite numbers.");
        }
    }

    static String toStr(Object o) {
        return o instanceof String ? (String) o : valueToString(o);
    }

    static Number optNumber(Object o) {
        if (o instanceof Number) {
            return (Number) o;
        }
        if (o instanceof String) {
            try {
                return new java.math.BigDecimal(((String) o).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    static Boolean toBoolean(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        if ("true".equalsIgnoreCase(String.valueOf(o))) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(String.valueOf(o))) {
            return Boolean.FALSE;
        }
        return null;
    }

    private static Number toNumber(Object key, Object o) throws JSONException {
        Number n = optNumber(o);
        if (n == null) {
            throw new JSONException("JSON value [" + key + "] is not a number.");
        }
        return n;
    }
}
