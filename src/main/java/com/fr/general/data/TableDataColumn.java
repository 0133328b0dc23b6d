package com.fr.general.data;

import java.io.Serializable;

/**
 * A column of a table data, by name or by index.
 */
public abstract class TableDataColumn implements Serializable {
}
