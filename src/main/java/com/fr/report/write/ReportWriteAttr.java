package com.fr.report.write;

import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.main.TemplateWorkBook;
import com.fr.report.report.WriteECReport;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.write.BuiltInSQLSubmiterProvider;
import com.fr.write.WriteSubmitException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The submit settings of a sheet: the submit visitors run, in order, when the sheet's data is
 * submitted. A sheet keeps it as its "ReportWriteAttr" attribute.
 */
public class ReportWriteAttr implements XMLable {

    public static final String XML_TAG = "ReportWriteAttr";
    private static final String SUBMIT_VISITOR_TAG = "SubmitVisitor";
    /**
     * The old form of a built-in submit: dsName and tableName attributes and Column children.
     */
    private static final String OLD_BUILTIN_TAG = "BuiltInSQL";

    private List<AbstractSubmitVisitor> submitVisitorList = new ArrayList<AbstractSubmitVisitor>();

    public void addSubmitVisitor(AbstractSubmitVisitor visitor) {
        this.submitVisitorList.add(visitor);
    }

    public int getSubmitVisitorCount() {
        return submitVisitorList.size();
    }

    public void clearSubmitVisitors() {
        this.submitVisitorList.clear();
    }

    /**
     * Runs every submit visitor on the sheet. A built-in submitter gets the connection of its data
     * source from connMap, or a new one that is then kept there, so all sheets of one submit share
     * their connections.
     *
     * @param fromSCM true when the caller commits or rolls back the connections in connMap (a
     *                submit of the whole workbook); false to have them committed (or rolled back
     *                when a visitor fails) and closed here
     * @throws WriteSubmitException when a visitor fails; it tells whether a built-in submit failed
     */
    public void submit(WriteECReport report, TemplateWorkBook tpl, Map parameterMap, boolean fromSCM, Map connMap) throws WriteSubmitException {
        boolean succeeded = false;
        try {
            for (AbstractSubmitVisitor visitor : submitVisitorList) {
                try {
                    if (visitor instanceof BuiltInSQLSubmiterProvider) {
                        BuiltInSQLSubmiterProvider provider = (BuiltInSQLSubmiterProvider) visitor;
                        provider.setConnection(getConnection(provider.getDBName(), connMap));
                    }
                    visitor.execute(report, tpl, parameterMap);
                } catch (MismatchException e) {
                    // Not a report this visitor submits: it writes nothing and the others go on.
                } catch (WriteSubmitException e) {
                    throw e;
                } catch (Exception e) {
                    throw new WriteSubmitException(e.getMessage(), e, visitor.isBuiltin());
                }
            }
            succeeded = true;
        } catch (WriteSubmitException e) {
            if (!fromSCM) {
                for (Iterator it = connMap.values().iterator(); it.hasNext(); ) {
                    DBUtils.rollback((Connection) it.next());
                }
            }
            throw e;
        } finally {
            // After a rollback the commit finds nothing left to commit and only closes; a failure
            // then does not replace the visitor's exception.
            if (!fromSCM) {
                try {
                    DBUtils.commitConnections(connMap);
                } catch (SQLException e) {
                    if (succeeded) {
                        throw new WriteSubmitException(e.getMessage(), e);
                    }
                }
            }
        }
    }

    private Connection getConnection(String dbName, Map connMap) throws Exception {
        Connection conn = (Connection) connMap.get(dbName);
        if (conn == null) {
            conn = new NameDatabaseConnection(dbName).createConnection();
            // The statements of all sheets are committed together at the end of the submit.
            conn.setAutoCommit(false);
            connMap.put(dbName, conn);
        }
        return conn;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            clearSubmitVisitors();
        } else if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (SUBMIT_VISITOR_TAG.equals(tagName)) {
                AbstractSubmitVisitor visitor = (AbstractSubmitVisitor) GeneralXMLTools.readXMLable(reader);
                if (visitor != null) {
                    addSubmitVisitor(visitor);
                }
            } else if (OLD_BUILTIN_TAG.equals(tagName)) {
                BuiltInSQLSubmiter submiter = new BuiltInSQLSubmiter();
                submiter.readOldXML(reader);
                addSubmitVisitor(submiter);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        for (AbstractSubmitVisitor visitor : submitVisitorList) {
            GeneralXMLTools.writeXMLable(writer, visitor, SUBMIT_VISITOR_TAG);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ReportWriteAttr cloned = (ReportWriteAttr) super.clone();
        cloned.submitVisitorList = new ArrayList<AbstractSubmitVisitor>();
        for (AbstractSubmitVisitor visitor : submitVisitorList) {
            cloned.addSubmitVisitor((AbstractSubmitVisitor) visitor.clone());
        }
        return cloned;
    }
}
