package com.fr.general;

/**
 * A kind of use that is declared in the log together with its type code.
 */
public interface DeclareRecordType extends RecordType {
}
