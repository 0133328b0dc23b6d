package com.fr.report.core.expand;

/**
 * A result made by expanding a cell over the rows of a data set; {@link #getRows()} gives the rows
 * it stands for, so cells below it in the family read only those rows.
 */
public interface ExpandBoxCell extends BoxCell {
}
