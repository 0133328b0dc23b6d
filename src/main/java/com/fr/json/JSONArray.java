package com.fr.json;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A JSON array of the program: an ordered list of values of the kinds {@link JSONObject} holds.
 * Parsing is handed on to org.json; the text printed is plain JSON.
 */
public class JSONArray implements JSON {

    private final List<Object> list = new ArrayList<Object>();

    public JSONArray() {
    }

    /**
     * Parses JSON array text.
     *
     * @param text the text, <code>[...]</code>
     * @throws JSONException if the text is no JSON array
     */
    public JSONArray(String text) throws JSONException {
        Object value = JSONObject.parse(text);
        if (!(value instanceof JSONArray)) {
            throw new JSONException("A JSONArray text must start with '['");
        }
        this.list.addAll(((JSONArray) value).list);
    }

    /**
     * Copies a collection; nested maps and collections become JSON objects and arrays.
     *
     * @param collection the values, null gives an empty array
     */
    public JSONArray(Collection<?> collection) {
        if (collection != null) {
            for (Object o : collection) {
                this.list.add(JSONObject.wrap(o));
            }
        }
    }

    /**
     * Copies a Java array.
     *
     * @param array an array of any component type
     * @throws JSONException if the argument is no array
     */
    public JSONArray(Object array) throws JSONException {
        if (array == null || !array.getClass().isArray()) {
            throw new JSONException("JSONArray initial value should be a string or collection or array.");
        }
        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            this.list.add(JSONObject.wrap(Array.get(array, i)));
        }
    }

    /**
     * @return a new empty array
     */
    public static JSONArray create() {
        return new JSONArray();
    }

    /**
     * Appends a value; null is stored as {@link JSONObject#NULL}.
     *
     * @return this array
     */
    public JSONArray put(Object value) {
        JSONObject.testValidity(value);
        this.list.add(value == null ? JSONObject.NULL : value);
        return this;
    }

    /**
     * Appends a value, like {@link #put(Object)}.
     *
     * @return this array
     */
    public JSONArray add(Object value) {
        return put(value);
    }

    public JSONArray put(int value) {
        return put(Integer.valueOf(value));
    }

    public JSONArray put(double value) throws JSONException {
        return put(Double.valueOf(value));
    }

    public int length() {
        return this.list.size();
    }

    public Object opt(int index) {
        return index < 0 || index >= this.list.size() ? null : this.list.get(index);
    }

    public Object get(int index) throws JSONException {
        Object o = opt(index);
        if (o == null) {
            throw new JSONException("JSONArray[" + index + "] not found.");
        }
        return o;
    }

    public Object remove(int index) {
        return index < 0 || index >= this.list.size() ? null : this.list.remove(index);
    }

    public String getString(int index) throws JSONException {
        return JSONObject.toStr(get(index));
    }

    public int getInt(int index) throws JSONException {
        Number n = JSONObject.optNumber(get(index));
        if (n == null) {
            throw new JSONException("JSONArray[" + index + "] is not a number.");
        }
        return n.intValue();
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        Object o = get(index);
        if (o instanceof JSONObject) {
            return (JSONObject) o;
        }
        throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
    }

    public JSONObject optJSONObject(int index) {
        Object o = opt(index);
        return o instanceof JSONObject ? (JSONObject) o : null;
    }

    /**
     * @return the values as a new list in which nested arrays are lists too; objects stay
     */
    public List<Object> getList() {
        return toSimpleRecurseList();
    }

    /**
     * @return the values as a new list in which nested arrays are lists too; objects stay
     */
    public List<Object> toSimpleRecurseList() {
        List<Object> result = new ArrayList<Object>(this.list.size());
        for (Object o : this.list) {
            result.add(o instanceof JSONArray ? ((JSONArray) o).toSimpleRecurseList() : o);
        }
        return result;
    }

    /**
     * @return the values as a new list in which nested arrays are lists and nested objects
     * maps, all the way down; JSON null becomes null
     */
    public List<Object> toRecurseList() {
        List<Object> result = new ArrayList<Object>(this.list.size());
        for (Object o : this.list) {
            result.add(plain(o));
        }
        return result;
    }

    private static Object plain(Object o) {
        if (o instanceof JSONArray) {
            return ((JSONArray) o).toRecurseList();
        }
        if (o instanceof JSONObject) {
            java.util.Map<String, Object> map = new java.util.LinkedHashMap<String, Object>();
            for (java.util.Map.Entry<String, Object> e : ((JSONObject) o).getMap().entrySet()) {
                map.put(e.getKey(), plain(e.getValue()));
            }
            return map;
        }
        return JSONObject.NULL.equals(o) ? null : o;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JSONArray && this.list.equals(((JSONArray) o).list);
    }

    @Override
    public int hashCode() {
        return this.list.hashCode();
    }

    /**
     * @return the array as compact JSON text
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < this.list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(JSONObject.valueToString(this.list.get(i)));
        }
        return sb.append(']').toString();
    }
}
