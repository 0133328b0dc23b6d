package com.fr.report.write;

import com.fr.data.TableDataSource;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.report.report.Report;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.Map;

/**
 * One thing done with a report's data when it is submitted, for example writing it to a database.
 * A visitor has a name, shown where the submits of a sheet are listed.
 */
public abstract class AbstractSubmitVisitor implements XMLable {

    private static final String ATTR_TAG = "SubmitAttr";

    private String name;

    /**
     * Submits the report's data. This base checks that there is a report to submit; subclasses do
     * the work after calling it.
     *
     * @param report       the submitted report
     * @param ds           where the report's data sets are defined
     * @param parameterMap the parameters of the submit
     * @throws MismatchException when there is no report to submit
     */
    public void execute(Report report, TableDataSource ds, Map parameterMap) throws Exception {
        if (report == null) {
            throw new MismatchException("No report to submit.");
        }
    }

    /**
     * @return true for a visitor that writes to a database itself
     */
    public boolean isBuiltin() {
        return false;
    }

    /**
     * Lets the visitor's cell references follow a change of rows or columns.
     */
    public abstract Object __mod_column_row(MOD_COLUMN_ROW mcr);

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && ATTR_TAG.equals(reader.getTagName())) {
            this.name = reader.getAttrAsString("name", null);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (name != null) {
            writer.startTAG(ATTR_TAG).attr("name", name).end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
