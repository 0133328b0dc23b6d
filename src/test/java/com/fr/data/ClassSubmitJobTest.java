/*
 * Checks that a submit job read from template XML loads the class it names, fills that class's
 * fields from the listed properties converted to each field's type, and runs the job and then its
 * finish step. The recording job writes into the shared LOG list, and the assertions compare that
 * list against an exact sequence. LOG is cleared before every test. A last test checks that a
 * request parameter comes back decoded from its bracketed hex form.
 */
package com.fr.data;

import com.fr.data.impl.SubmitJobValue;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowRange;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import javax.servlet.http.HttpServletRequest;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ClassSubmitJobTest {

    /**
     * Shared by every RecordingJob instance, since the job class is created by name and cannot be
     * handed a list. Entries are compared in order, so the order of adds matters.
     */
    static final List<Object> LOG = new ArrayList<Object>();

    /**
     * A job as a user writes it; its fields are filled from the template's properties.
     */
    public static class RecordingJob implements FinishJob {
        private String name;
        private Integer count;
        private Double ratio;
        private SubmitJobValue cell;

        @Override
        public void doJob(Calculator calculator) {
            // Records five values in a fixed order. The cell's value and its index are both
            // expected to read 7 from the A1 namespace.
            LOG.addAll(Arrays.asList(name, count, ratio, cell.getValue(), cell.getIndex()));
        }

        @Override
        public void doFinish(Calculator calculator) {
            // The first test expects "finish" after the five doJob entries, so running the submit
            // job must call doJob before doFinish.
            LOG.add("finish");
        }
    }

    /**
     * The cell A1 holds 7.
     */
    private static Calculator calculator() {
        Calculator c = Calculator.createCalculator();
        c.pushNameSpace(new AbstractNameSpace() {
            @Override
            public Object getVariable(Object name, CalculatorProvider calculator) {
                // Answers 7 for A1 given either as a plain ColumnRow or as a range that starts at
                // A1. Every other name gets null, so any other cell reads as empty.
                boolean a1 = ColumnRow.valueOf(0, 0).equals(name)
                        || name instanceof ColumnRowRange && ColumnRow.valueOf(0, 0).equals(((ColumnRowRange) name).getFrom().getTargetColumnRow());
                return a1 ? 7 : null;
            }
        });
        return c;
    }

    private static ClassSubmitJob read(String xml) throws Exception {
        final ClassSubmitJob job = new ClassSubmitJob();
        // The anonymous reader hands the root <Job> element to the job's own readXML, so the
        // properties are parsed exactly as they would be from a template.
        XMLableReader.createXMLableReader(xml).readXMLObject(new XMLReadable() {
            @Override
            public void readXML(XMLableReader reader) {
                job.readXML(reader);
            }
        });
        return job;
    }

    @BeforeEach
    void clear() {
        LOG.clear();
    }

    @Test
    void loadsTheNamedClassAndFillsItsFieldsConvertedToTheirTypes() throws Exception {
        // The name property is written as an integer but is expected to arrive as the String "12"
        // to fit the field. The plain "5" becomes Integer 5, the formula =1+0.5 becomes 1.5, and
        // the ColumnRow element becomes the A1 SubmitJobValue.
        ClassSubmitJob job = read("<Job><ClassAttr className=\"" + RecordingJob.class.getName() + "\"/>"
                + "<Property name=\"name\"><O t=\"I\">12</O></Property>"
                + "<Property name=\"count\"><O>5</O></Property>"
                + "<Property name=\"ratio\"><O t=\"Formula\">=1+0.5</O></Property>"
                + "<Property name=\"cell\"><ColumnRow column=\"0\" row=\"0\"/></Property></Job>");

        job.doJob(calculator());

        assertEquals(Arrays.asList("12", 5, 1.5, 7, 7, "finish"), LOG);
    }

    @Test
    void aBlankClassNameOrAClassThatIsNoJobRunsNothing() throws Exception {
        // No ClassAttr at all: doJob must return quietly, leaving LOG empty.
        read("<Job><Property name=\"name\"><O>x</O></Property></Job>").doJob(calculator());
        // java.lang.String can be loaded but is no FinishJob, so it must be skipped without an
        // exception rather than cast.
        read("<Job><ClassAttr className=\"java.lang.String\"/></Job>").doJob(calculator());
        assertTrue(LOG.isEmpty());
    }

    /**
     * Text the page sends (a commit script's xmlconf) comes CJK-encoded and already URL-decoded by
     * the container: a '+' stays.
     */
    @Test
    void anEncodedParameterIsCjkDecoded() {
        // The proxy answers only getParameter("xmlconf"); every other call returns null.
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HttpServletRequest.class}, (proxy, method, args) ->
                        "getParameter".equals(method.getName()) && "xmlconf".equals(args[0]) ? "=A1+1 [4e2d]" : null);
        // The bracketed hex sequence turns into its character, while the space and the '+' pass
        // through unchanged.
        assertEquals("=A1+1 \u4e2d", NetworkHelper.getHTTPRequestEncodeParameter(req, "xmlconf", true));
    }
}
