/*
 * Writes a form report's data to a database through one DBManipulation, which holds the data
 * source name and the DML config. The name and config setters create that DBManipulation on first
 * use, and the getters return null while it is absent. execute runs the superclass check first. It
 * then fills a Calculator with the report, table data source, parameters and any progress tracker,
 * registers the injected connection under the resolved source name, and hands everything to
 * DBCommitWrapper.commit2db. Column-row shifts, XML reading and writing, and cloning all go to the
 * same DBManipulation.
 */
package com.fr.report.write;

import com.fr.base.ParameterMapNameSpace;
import com.fr.data.TableDataSource;
import com.fr.data.core.db.dml.Table;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.report.report.Report;
import com.fr.report.report.WriteECReport;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.ColumnRowModifier;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.utils.ESProgressPercent;
import com.fr.write.BuiltInSQLSubmiterProvider;
import com.fr.write.DBCommitWrapper;
import com.fr.write.DBManipulation;
import com.fr.write.DMLReport;
import com.fr.write.WriteException;
import com.fr.write.config.ColumnConfig;
import com.fr.write.config.DMLConfig;
import com.fr.write.config.IntelliDMLConfig;

import java.sql.Connection;
import java.util.Map;

public class BuiltInSQLSubmiter extends AbstractSubmitVisitor implements BuiltInSQLSubmiterProvider {
    private DBManipulation dbManipulation;
    /**
     * Set only from outside through setConnection and never written to XML; execute uses this same
     * object both as the connection registered in the calculator and as the one given to
     * commit2db.
     */
    private Connection conn;

    public DBManipulation getDBManipulation() {
        return this.dbManipulation;
    }

    public void setDBManipulation(DBManipulation dbManipulation) {
        this.dbManipulation = dbManipulation;
    }

    public String getDBName() {
        return this.dbManipulation == null ? null : this.dbManipulation.getDBName();
    }

    public void setDBName(String dbName) {
        // Created on demand so the name and the config can be set in either order; readOldXML sets
        // the name before the config.
        if (this.dbManipulation == null) {
            this.dbManipulation = new DBManipulation();
        }

        this.dbManipulation.setDBName(dbName);
    }

    public DMLConfig getDmlConfig() {
        return this.dbManipulation == null ? null : this.dbManipulation.getDmlConfig();
    }

    public void setDmlConfig(DMLConfig dmlConfig) {
        if (this.dbManipulation == null) {
            this.dbManipulation = new DBManipulation();
        }

        this.dbManipulation.setDmlConfig(dmlConfig);
    }

    public void execute(Report eReport, TableDataSource ds, Map parameterMap) throws Exception {
        try {
            // A MismatchException from the superclass ends the submit quietly, so no SQL runs for
            // this visitor.
            super.execute(eReport, ds, parameterMap);
        } catch (MismatchException e) {
            return;
        }

        if (!(eReport instanceof WriteECReport)) {
            throw new WriteException("Application can only submit the data of form report.");
        } else {
            Calculator c = Calculator.createCalculator();
            // The progress tracker is passed on as a calculator attribute only when the caller put
            // one in the parameter map.
            Object progress = parameterMap.get(ESProgressPercent.ES_PROCESS_TAG);
            if(progress != null){
                c.setAttribute(ESProgressPercent.ES_PROCESS_TAG, progress);
            }
            c.setAttribute(DMLReport.KEY, eReport);
            c.setAttribute(TableDataSource.KEY, ds);
            ParameterMapNameSpace space = ParameterMapNameSpace.create(parameterMap);
            c.pushNameSpace(space);
            // The source name is resolved with the calculator after the parameter namespace has
            // been pushed, so parameters are visible while it is resolved.
            String DsName = this.dbManipulation.getDBName(c);
            // The name used here is the one removed in the finally block, which keeps the
            // registration paired with its removal.
            c.putConnection(DsName, this.conn);

            try {
                DBCommitWrapper.commit2db(c, this.dbManipulation, this.conn);
            } finally {
                c.removeNameSpace(space);
                c.removeConnection(DsName);
            }
        }
    }

    public Object __mod_column_row(MOD_COLUMN_ROW mcr) {
        if (this.getDBManipulation() != null) {
            DMLConfig dmlCfg = this.getDBManipulation().getDmlConfig();
            int j = 0;

            // Only ColumnRow values and ColumnRowModifier values react to the shift. A plain
            // ColumnRow is replaced by the shifted copy, a modifier is changed in place, and any
            // other value is left as it is.
            for (int size = dmlCfg.getColumnConfigCount(); j < size; ++j) {
                ColumnConfig colCfg = dmlCfg.getColumnConfig(j);
                Object v = colCfg.getColumnValue();
                if (v instanceof ColumnRow) {
                    colCfg.setColumnValue(mcr.mod_columnrow((ColumnRow) v));
                } else if (v instanceof ColumnRowModifier) {
                    ((ColumnRowModifier) v).modColumnRow(mcr);
                }
            }
        }

        return mcr;
    }

    public boolean isBuiltin() {
        return true;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // An attribute node starts a fresh DBManipulation and drops the earlier one; every node,
        // attribute or child, is then passed to it.
        if (reader.isAttr()) {
            this.dbManipulation = new DBManipulation();
        }

        this.dbManipulation.readXML(reader);
    }

    /**
     * Reads a layout that has dsName and tableName attributes plus Column children, and turns it
     * into an IntelliDMLConfig.
     */
    public void readOldXML(XMLableReader reader) {
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isAttr()) {
                    String tag;
                    if ((tag = reader.getAttrAsString("dsName", null)) != null) {
                        BuiltInSQLSubmiter.this.setDBName(tag);
                    }

                    // Each attribute node installs a new IntelliDMLConfig even when tableName is
                    // missing, which leaves that config without a table.
                    IntelliDMLConfig dmlCfg = new IntelliDMLConfig();
                    BuiltInSQLSubmiter.this.setDmlConfig(dmlCfg);
                    if ((tag = reader.getAttrAsString("tableName", null)) != null) {
                        dmlCfg.setTable(new Table(tag));
                    }
                }

                if (reader.isChildNode() && "Column".equals(reader.getTagName())) {
                    String name = reader.getAttrAsString("name", null);
                    boolean isKey = reader.getAttrAsBoolean("isKey", false);
                    DMLConfig dmlCfg = BuiltInSQLSubmiter.this.getDmlConfig();
                    // A Column that arrives before any attribute node still gets a config to
                    // attach to.
                    if (dmlCfg == null) {
                        dmlCfg = new IntelliDMLConfig();
                        BuiltInSQLSubmiter.this.setDmlConfig(dmlCfg);
                    }

                    dmlCfg.addColumnConfig(new ColumnConfig(name, DBManipulation.readColumnValue(reader), isKey, false));
                }

            }
        });
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // When no DBManipulation exists, nothing beyond the superclass output is written.
        if (this.dbManipulation != null) {
            this.dbManipulation.writeXML(writer);
        }

    }

    public String toString() {
        return this.dbManipulation == null ? "" : this.dbManipulation.toString();
    }

    public Object clone() throws CloneNotSupportedException {
        BuiltInSQLSubmiter cs = (BuiltInSQLSubmiter) super.clone();
        // The DBManipulation is cloned so that edits to the copy's config do not reach the
        // original.
        if (this.dbManipulation != null) {
            cs.dbManipulation = (DBManipulation) this.dbManipulation.clone();
        }

        return cs;
    }

    public void setConnection(Connection conn) {
        this.conn = conn;
    }

    public Connection getConnection() {
        return this.conn;
    }
}
