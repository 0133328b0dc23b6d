/*
 * Tests the tree widget's JSON data, submitted-value checks, XML round trip and clone. The data
 * comes from two setups. One is a recursive tree data set built from a flat id/parent-id table and
 * reached by name through a TableDataSource attached to the calculator. The other is two layered
 * dictionaries, where the second layer's database query reads the first layer's value as
 * ${LAYER1}. Servlet requests and sessions are dynamic proxies answering only the calls the widget
 * makes.
 */
package com.fr.form.ui;

import com.fr.base.TableData;
import com.fr.data.TableDataSource;
import com.fr.data.condition.ListCondition;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.RecursionTableData;
import com.fr.form.ui.tree.LayerConfig;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.main.docment.TableDataSourcePart;
import com.fr.main.impl.WorkBookX;
import com.fr.script.Calculator;
import com.fr.stable.web.SessionProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.junit.jupiter.api.Test;

import javax.servlet.http.HttpServletRequest;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TreeEditorTest {

    /**
     * Takes alternating name/value arguments, so an odd count throws
     * ArrayIndexOutOfBoundsException on the missing value.
     */
    private static HttpServletRequest request(String... nameValues) {
        final Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < nameValues.length; i += 2) {
            params.put(nameValues[i], nameValues[i + 1]);
        }
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
                new Class[]{HttpServletRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getParameter":
                            return params.get(args[0]);
                        case "getParameterNames":
                            return Collections.enumeration(params.keySet());
                        default:
                            return null;
                    }
                });
    }

    /**
     * The session keeps attributes in a map so values the widget stores can be read back between
     * calls.
     */
    private static SessionProvider session() {
        final Map<String, Object> attributes = new HashMap<String, Object>();
        return (SessionProvider) Proxy.newProxyInstance(SessionProvider.class.getClassLoader(),
                new Class[]{SessionProvider.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAttribute":
                            return attributes.get(args[0]);
                        case "setAttribute":
                            attributes.put((String) args[0], args[1]);
                            return null;
                        case "getOriginalParameterMap":
                            return new HashMap<String, Object>();
                        // hashCode returns an int, so returning null from the proxy would throw on
                        // unboxing. The identity hash also keeps the session usable as a map key.
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return null;
                    }
                });
    }

    /**
     * Every column is typed String, so ids such as "1" compare as text.
     */
    private static EmbeddedTableData table(String[] columns, String[]... rows) {
        EmbeddedTableData td = new EmbeddedTableData();
        for (String c : columns) {
            td.addColumn(c, String.class);
        }
        for (String[] r : rows) {
            td.addRow(Arrays.asList((Object[]) r));
        }
        return td;
    }

    /**
     * A tree widget read from the XML of its tree node layers or its dictionary.
     */
    private static TreeEditor tree(String xml) throws Exception {
        TreeEditor tree = new TreeEditor();
        XMLableReader.createXMLableReader("<Widget>" + xml + "</Widget>").readXMLObject(tree);
        return tree;
    }

    /**
     * The tableData argument supplies the class-name suffix, its closing quote and the element
     * body, and the helper closes the element. The index choice is traced in regionsTree: kiIndex
     * 0 (id) gives the node value "1" and viIndex 2 (name) gives the text "China".
     */
    private static String dictionary(int valueIndex, String tableData) {
        return "<Dictionary class=\"com.fr.data.impl.TableDataDictionary\"><FormulaDictAttr kiIndex=\"0\" viIndex=\""
                + valueIndex + "\"/><TableData class=\"com.fr.data.impl." + tableData + "</TableData></Dictionary>";
    }

    /**
     * Layers of countries (China and a second one) and of their cities, queried from a database.
     */
    private static TreeEditor layers(String second, String url, String query) throws Exception {
        String countries = "EmbeddedTableData\"><Column name=\"name\" class=\"java.lang.String\"/>"
                + "<R><C><O>China</O></C></R><R><C><O>" + second + "</O></C></R>";
        // The query sits in CDATA so that ${LAYER1}, quotes and comparison operators need no XML
        // escaping.
        String cities = "DBTableData\"><Connection class=\"com.fr.data.impl.JDBCDatabaseConnection\"><JDBCDatabaseAttr"
                + " driver=\"org.h2.Driver\" url=\"" + url + "\" user=\"sa\" password=\"\"/></Connection><Query><![CDATA["
                + query + "]]></Query>";
        // One TreeNodeAttr per layer; their order sets the depth, countries first and cities
        // second.
        return tree("<TreeNodeAttr>" + dictionary(0, countries) + "</TreeNodeAttr><TreeNodeAttr>"
                + dictionary(0, cities) + "</TreeNodeAttr>");
    }

    /**
     * A tree data set of regions (id, parent id, name), and a tree widget reading it with ids as
     * the values and names as the texts.
     */
    private static TreeEditor regionsTree() throws Exception {
        return tree(dictionary(2, "NameTableData\"><Name name=\"tree\"/>"));
    }

    private static Calculator regions() {
        // "base" holds the flat rows, with China the only row lacking a parent. "tree" rebuilds
        // the hierarchy from base, linking each pid to an id.
        TableDataSource source = new TableDataSourcePart(new WorkBookX(null), null);
        source.putTableData("base", table(new String[]{"id", "pid", "name"},
                new String[]{"1", "", "China"}, new String[]{"2", "1", "Jiangsu"},
                new String[]{"3", "2", "Nanjing"}, new String[]{"4", "1", "Zhejiang"}));
        source.putTableData("tree", (TableData) GeneralXMLTools.readStringAsXMLable("<TableData class=\""
                + RecursionTableData.class.getName()
                + "\"><RecursionAttr original=\"base\" markName=\"id\" parentName=\"pid\"/></TableData>"));
        Calculator c = Calculator.createCalculator();
        // The NameTableData "tree" in the dictionary is resolved through the source stored under
        // this key.
        c.setAttribute(TableDataSource.KEY, source);
        return c;
    }

    private static JSONObject child(JSONObject node, int index) {
        return node.optJSONArray("ChildNodes").getJSONObject(index);
    }

    @Test
    void givesTheWholeTreeTheFirstFloorALayerByAjaxAndASearch() throws Exception {
        TreeEditor tree = regionsTree();
        Calculator c = regions();
        SessionProvider session = session();

        // Without ajax the whole tree comes at once: China is the only root, with Jiangsu (holding
        // Nanjing) and Zhejiang as its children.
        JSONArray whole = tree.createJSONData(session, c, request());
        assertEquals(1, whole.length());
        JSONObject china = whole.getJSONObject(0);
        assertEquals("China", china.getString("text"));
        assertEquals("1", china.getString("value"));
        assertEquals("Nanjing", child(child(china, 0), 0).getString("text"));
        assertEquals("Zhejiang", child(china, 1).getString("text"));

        // The same tree object is reused; from here on ajax stays true, including for the search
        // below.
        tree.setAjax(true);
        JSONArray first = tree.createJSONData(session, c, request());
        assertEquals(1, first.length());
        // With ajax, only China is sent, flagged isParent so the page can ask for its children
        // later.
        assertEquals(Boolean.TRUE, first.getJSONObject(0).get("isParent"));

        // The requested id and value select China's children. Each child's id is built from the
        // requested id, as "1-1" for Jiangsu.
        JSONArray layer = tree.createJSONData(session, c, request("id", "1", "value", "1"));
        assertEquals(2, layer.length());
        assertEquals("1-1", layer.getJSONObject(0).getString("id"));
        assertEquals("Jiangsu", layer.getJSONObject(0).getString("text"));
        assertEquals("Zhejiang", layer.getJSONObject(1).getString("text"));

        // The filter "nan" matches "Nanjing" despite the case difference. Nodes on the path to a
        // match are opened, and the non-matching Zhejiang stays closed.
        JSONArray found = tree.createJSONData(session, c, request("dataFilter", "nan"));
        JSONObject chinaFound = found.getJSONObject(0);
        assertEquals(Boolean.TRUE, chinaFound.get("open"));
        assertEquals(Boolean.TRUE, child(child(chinaFound, 0), 0).get("open"));
        assertEquals(Boolean.FALSE, child(chinaFound, 1).get("open"));
    }

    @Test
    void checksASubmittedValueAgainstTheTree() throws Exception {
        TreeEditor tree = regionsTree();
        Calculator c = regions();

        // A submitted id is returned as it stands, a node text is mapped to its id ("Nanjing"
        // gives "3"), and an unknown entry gives null.
        assertEquals("3", tree.getModuleValue("3", c, null, request()));
        assertEquals("3", tree.getModuleValue("Nanjing", c, null, request()));
        assertNull(tree.getModuleValue("Wuhan", c, null, request()));
        // A JSON array of paths is returned unchanged when each id in it exists.
        assertEquals("[[\"1\",\"2\"]]", tree.getModuleValue("[[\"1\",\"2\"]]", c, null, request()));
    }

    @Test
    void readsBackTheXMLItWrites() throws Exception {
        TreeEditor tree = regionsTree();
        Calculator c = regions();
        tree.setWidgetName("region");
        tree.setMultipleSelection(true);

        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        // The widget writes only its body, so the test opens the Widget tag itself and end()
        // closes it.
        writer.startTAG("Widget");
        tree.writeXML(writer);
        writer.end();
        writer.flush();

        TreeEditor read = new TreeEditor();
        XMLableReader.createXMLableReader(out.toString()).readXMLObject(read);
        assertEquals("region", read.getWidgetName());
        assertTrue(read.isMultipleSelection());
        // The dictionaries must be equal, and both widgets must produce identical JSON from the
        // same data.
        assertEquals(tree.getDictionary(), read.getDictionary());
        assertEquals(tree.createJSONData(session(), c, request()).toString(),
                read.createJSONData(session(), c, request()).toString());
    }

    /**
     * Changing the selection, a layer's dictionary or the layer configs of a copy leaves the
     * widget it was copied from as it was.
     */
    @Test
    void aCloneIsChangedApartFromItsOriginal() throws Exception {
        // The empty embedded table is enough to give the widget a layer and its dictionary to
        // mutate.
        TreeEditor tree = tree("<TreeNodeAttr>" + dictionary(0, "EmbeddedTableData\">") + "</TreeNodeAttr>");
        // Sets an empty list before cloning so the original's list can be checked for growth
        // afterwards.
        tree.setLayerConfigs(new ArrayList<LayerConfig>());

        // Each change below targets one part of the copy: the selection flag, a layer's dictionary
        // condition, and the layer config list.
        TreeEditor copy = (TreeEditor) tree.clone();
        copy.setMultipleSelection(true);
        copy.getTreeNodeAttr()[0].getDictionary().setCondition(new ListCondition());
        copy.getLayerConfigs().add(new LayerConfig());

        assertFalse(tree.isMultipleSelection());
        assertNull(tree.getTreeNodeAttr()[0].getDictionary().getCondition());
        assertTrue(tree.getLayerConfigs().isEmpty());
    }

    @Test
    void aLayerSeesTheValueOfTheLayerAboveAsLayer1() throws Exception {
        String url = "jdbc:h2:mem:tree_layers;DB_CLOSE_DELAY=-1";
        // The table lives in its own named in-memory database, kept alive after this connection
        // closes by DB_CLOSE_DELAY=-1.
        try (Connection conn = DriverManager.getConnection(url, "sa", ""); Statement st = conn.createStatement()) {
            st.execute("create table city(country varchar(20), name varchar(20))");
            st.execute("insert into city values ('China', 'Jiangsu'), ('China', 'Zhejiang'), ('USA', 'Texas')");
        }
        TreeEditor tree = layers("USA", url, "select name from city where country = ${LAYER1} order by name");
        // Turning ajax off makes createJSONData return both layers at once.
        tree.setAjax(false);

        JSONArray roots = tree.createJSONData(session(), Calculator.createCalculator(), request());

        // Both countries become roots. China's cities come ordered by name, so Zhejiang is second,
        // and USA's only city is Texas.
        assertEquals(2, roots.length());
        JSONObject china = roots.getJSONObject(0);
        assertEquals(2, china.optJSONArray("ChildNodes").length());
        assertEquals("Zhejiang", child(china, 1).getString("text"));
        assertEquals("Texas", child(roots.getJSONObject(1), 0).getString("text"));
    }

    /**
     * Each layer of a submitted path is checked against the entries of the layer above's value
     * in that path, not against the entries an earlier check made.
     */
    @Test
    void aSubmittedPathIsCheckedLayerByLayer() throws Exception {
        String url = "jdbc:h2:mem:tree_paths;DB_CLOSE_DELAY=-1";
        try (Connection conn = DriverManager.getConnection(url, "sa", ""); Statement st = conn.createStatement()) {
            st.execute("create table city(country varchar(20), name varchar(20))");
            st.execute("insert into city values ('China', 'Jiangsu'), ('France', 'Paris')");
        }
        // Here the city query has no ORDER BY, since each country has a single city.
        TreeEditor tree = layers("France", url, "select name from city where country = ${LAYER1}");
        Calculator c = Calculator.createCalculator();

        String right = "[[\"China\",\"Jiangsu\"]]";
        assertEquals(right, tree.getModuleValue(right, c, null, request()));
        // Jiangsu is a city, but only of China, so a path that puts it under France is rejected
        // with null.
        assertNull(tree.getModuleValue("[[\"France\",\"Jiangsu\"]]", c, null, request()));
        assertEquals("[[\"France\",\"Paris\"]]", tree.getModuleValue("[[\"France\",\"Paris\"]]", c, null, request()));
    }
}
