package com.fr.general;

/**
 * The kind of a use of a template that is logged (export, print ...).
 */
public interface RecordType {

    /**
     * @return the code of the kind written to the log, like "export_pdf"
     */
    String getTypeString();
}
