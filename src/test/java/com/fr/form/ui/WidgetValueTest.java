/*
 * Checks how a widget's default value is worked out, shown on the page and stored. A formula, a
 * constant overridden by a parameter named after the widget, and a column data binding each go
 * through executeResult with a Calculator whose widget-name attribute is set. Each result then
 * goes through mixinJSON for the JSON sent to the page, and through writeXML and an XMLableReader
 * to be read back. A last test covers WidgetValueUtils, which turns a text default into a value
 * type the widget accepts and joins arrays into a bracketed list.
 */
package com.fr.form.ui;

import com.fr.base.BaseFormula;
import com.fr.base.ParameterMapNameSpace;
import com.fr.data.TableDataSource;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.form.data.DataBinding;
import com.fr.form.ui.concept.data.ValueInitializer;
import com.fr.json.JSONObject;
import com.fr.main.docment.TableDataSourcePart;
import com.fr.main.impl.WorkBookX;
import com.fr.script.Calculator;
import com.fr.stable.web.Device;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.junit.jupiter.api.Test;

import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WidgetValueTest {

    /**
     * A desktop browser's repository: only the device is asked for.
     */
    private static final Repository DESKTOP = (Repository) Proxy.newProxyInstance(Repository.class.getClassLoader(),
            new Class[]{Repository.class}, (proxy, method, args) -> "getDevice".equals(method.getName()) ? Device.unknown : null);

    /**
     * Each call gives a fresh Calculator with Widget.NAME set, so name spaces pushed in one test
     * never reach another. The second test's parameter is found under that same name, w.
     */
    private static Calculator calculator(String widgetName) {
        Calculator c = Calculator.createCalculator();
        c.setAttribute(Widget.NAME, widgetName);
        return c;
    }

    /**
     * The writer is flushed before the StringWriter is read, or output still held in its buffer
     * would be missing from the returned text.
     */
    private static String toXML(WidgetValue value) {
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        value.writeXML(writer);
        writer.flush();
        return out.toString();
    }

    @Test
    void aFormulaDefaultIsWorkedOutAndWrittenIntoTheWidgetJSON() throws Exception {
        // =1+2 is built as a formula, so executeResult evaluates it to 3 instead of returning the
        // text. The JSON value is cast to Number before intValue because its exact boxed type is
        // not pinned down.
        WidgetValue value = new WidgetValue(BaseFormula.createFormulaBuilder().build("=1+2"));
        Calculator c = calculator("w");

        assertEquals(3, value.executeResult(c));
        JSONObject jo = JSONObject.create();
        value.mixinJSON(DESKTOP, c, jo);
        assertEquals(3, ((Number) jo.get("value")).intValue());

        WidgetValue read = new WidgetValue();
        // Reading into a blank WidgetValue and comparing with equals checks that the formula comes
        // back through XML unchanged.
        XMLableReader.createXMLableReader(toXML(value)).readXMLObject(read);
        assertEquals(value, read);
    }

    @Test
    void aParameterOfTheWidgetsNameWinsOverTheConstantAndTextIsEscaped() throws Exception {
        WidgetValue value = new WidgetValue("constant");
        Calculator c = calculator("w");
        assertEquals("constant", value.executeResult(c));
        // The pushed name space maps the widget name w to a value, which then wins over the
        // constant. executeResult returns that text raw, but mixinJSON escapes it for HTML,
        // turning < into &lt; and > into &gt;.
        c.pushNameSpace(ParameterMapNameSpace.create(Collections.singletonMap("w", "<b>x</b>")));

        assertEquals("<b>x</b>", value.executeResult(c));
        JSONObject jo = JSONObject.create();
        value.mixinJSON(DESKTOP, c, jo);
        assertEquals("&lt;b&gt;x&lt;/b&gt;", jo.get("value"));
    }

    @Test
    void aColumnBindingGivesTheFirstRowOrTheDistinctValues() throws Exception {
        EmbeddedTableData td = new EmbeddedTableData();
        td.addColumn("Name", String.class);
        // The rows are a, empty, a and b. The plain call gives the first row, a. With RETURN_ARRAY
        // and VALUE_REPEAT set, the test expects only a and b, so the empty row and the repeated a
        // are both dropped.
        for (String v : new String[]{"a", "", "a", "b"}) {
            td.addRow(Arrays.asList(v));
        }
        TableDataSource source = new TableDataSourcePart(new WorkBookX(null), null);
        source.putTableData("ds", td);
        WidgetValue value = new WidgetValue(DataBinding.String2DataBinding("{\"dataSource\":\"ds\",\"dataBindingKey\":\"name\"}"));

        Calculator c = calculator("w");
        // The binding finds the ds table only through this TableDataSource.KEY attribute, which is
        // why each Calculator below sets it again.
        c.setAttribute(TableDataSource.KEY, source);
        assertEquals("a", value.executeResult(c));

        Calculator all = calculator("w");
        all.setAttribute(TableDataSource.KEY, source);
        all.setAttribute(ValueInitializer.RETURN_ARRAY, true);
        all.setAttribute(ValueInitializer.VALUE_REPEAT, true);
        assertArrayEquals(new Object[]{"a", "b"}, (Object[]) value.executeResult(all));

        WidgetValue read = new WidgetValue();
        XMLableReader.createXMLableReader(toXML(value)).readXMLObject(read);
        // After the XML round trip only the bound data source name is checked, not full equality.
        assertEquals("ds", ((DataBinding) read.getValue()).getDataSourceName());
    }

    @Test
    void convertWidgetValueTakesTheFirstTypeTheWidgetAccepts() {
        TreeEditor tree = new TreeEditor();
        // For a TreeEditor, =A1 becomes a BaseFormula, while abc, which is not a formula, is kept
        // as a plain string.
        WidgetValueUtils.convertWidgetValue(tree, "=A1");
        assertTrue(((WidgetValue) tree.getWidgetValue()).getValue() instanceof BaseFormula);
        WidgetValueUtils.convertWidgetValue(tree, "abc");
        assertEquals("abc", ((WidgetValue) tree.getWidgetValue()).getValue());

        // The items are joined with the separator between the given prefix and suffix: a and b
        // with [, ] and , give [a,b].
        assertEquals("[a,b]", WidgetValueUtils.processDefaultValue(new String[]{"a", "b"}, "[", "]", ","));
    }
}
