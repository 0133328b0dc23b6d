package com.fr.form.ui.filter;

import com.fr.data.NetworkHelper;
import com.fr.general.FArray;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Matching of tree nodes against a search word typed in the tree widget, or against the value(s)
 * the widget starts with.
 */
public class TreeComboBoxDataFilter {

    /**
     * First item to answer, for paging.
     */
    protected int start;

    /**
     * Most items to answer, 0 for all.
     */
    protected int limit;

    /**
     * The word typed in the widget; empty or null matches no item.
     */
    protected String filter;

    protected TreeComboBoxDataFilter() {
    }

    /**
     * Answers the items of {@link #getJSONData()} whose text contains the typed word, paged by
     * startIndex and limitIndex.
     *
     * @param req the request
     * @param res the response
     * @throws Exception if the data can't be had or written
     */
    public void process(HttpServletRequest req, HttpServletResponse res) throws Exception {
        this.start = NetworkHelper.getHTTPRequestIntParameter(req, "startIndex", 0);
        this.limit = NetworkHelper.getHTTPRequestIntParameter(req, "limitIndex", 0);
        this.filter = NetworkHelper.getHTTPRequestParameter(req, new String[]{"dataFilter", "filter"});
        JSONArray returnArray = new JSONArray();
        filterAndPut(returnArray, getJSONData(), req);
        PrintWriter writer = NetworkHelper.createPrintWriter(res);
        writer.println(returnArray.toString());
        writer.flush();
        writer.close();
    }

    /**
     * The items to choose from, each a JSON object with "value" and "text".
     *
     * @return the items
     */
    public JSONArray getJSONData() {
        return new JSONArray();
    }

    /**
     * Puts the items of allData whose text contains the filter word into returnArray, from the
     * start item on and at most limit of them (all when limit is 0); nothing without a filter word.
     *
     * @param returnArray the answer
     * @param allData     all items
     * @param req         the request
     */
    protected void filterAndPut(JSONArray returnArray, JSONArray allData, HttpServletRequest req) {
        int matched = 0;
        for (int i = 0; i < allData.length(); i++) {
            JSONObject item = allData.optJSONObject(i);
            if (item == null || StringUtils.isEmpty(filter) || !indexOfIgnoreCase(item.optString("text"), filter)) {
                continue;
            }
            if (matched++ < start) {
                continue;
            }
            if (limit > 0 && returnArray.length() >= limit) {
                break;
            }
            returnArray.put(item);
        }
    }

    /**
     * Whether text contains keyWord, letter case ignored; every text contains the empty key word.
     * A null text or key word matches nothing.
     */
    public static boolean indexOfIgnoreCase(String text, String keyWord) {
        if (text == null || keyWord == null) {
            return false;
        }
        return text.toLowerCase().contains(keyWord.toLowerCase());
    }

    /**
     * Flattens the start value(s) into filterValueList: an array, FArray or collection gives its
     * elements (nested ones flattened), a text "a,b" its comma-separated parts, anything else
     * itself as text. A full path value (nested array) also puts its last element, the node
     * itself, into ids. Nothing is added for a null value.
     */
    public static void createArrayList(Object filterValue, List filterValueList, String keyWord, List ids) {
        if (filterValue == null) {
            return;
        }
        if (filterValue instanceof FArray) {
            List items = new ArrayList();
            for (Object o : (FArray) filterValue) {
                items.add(o);
            }
            addAll(items, filterValueList, ids);
        } else if (filterValue instanceof Object[]) {
            List items = new ArrayList();
            for (Object o : (Object[]) filterValue) {
                items.add(o);
            }
            addAll(items, filterValueList, ids);
        } else if (filterValue instanceof Collection) {
            addAll(new ArrayList((Collection) filterValue), filterValueList, ids);
        } else {
            for (String part : filterValue.toString().split(",")) {
                if (part.length() > 0) {
                    filterValueList.add(part);
                }
            }
        }
    }

    private static void addAll(List items, List filterValueList, List ids) {
        for (Object item : items) {
            if (item instanceof FArray || item instanceof Object[] || item instanceof Collection) {
                List path = new ArrayList();
                createArrayList(item, path, null, new ArrayList());
                filterValueList.addAll(path);
                if (!path.isEmpty()) {
                    ids.add(path.get(path.size() - 1));
                }
            } else if (item != null) {
                filterValueList.add(item.toString());
            }
        }
    }

    /**
     * Decides whether the node matches and whether its ancestors must be opened, in flags[0] and
     * flags[1]. With a key word, a node matches when its text or value contains it. Without one,
     * a node matches when its value is one of the start values, or when it is the node of a full
     * path start value; its ancestors are then opened too.
     */
    public static void checkItem(String id, String text, String value, String keyWord, List ids,
                                 Object filterValue, List filterValueList, boolean[] flags) {
        boolean match;
        if (StringUtils.isNotEmpty(keyWord)) {
            match = indexOfIgnoreCase(text, keyWord) || indexOfIgnoreCase(value, keyWord);
        } else {
            match = filterValue != null && (filterValueList.contains(value) || ids.contains(value));
        }
        flags[0] = match;
        flags[1] = match;
    }
}
