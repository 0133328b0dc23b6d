package com.fr.report.cell;

/**
 * Marks a cell value that takes part when rows or columns of its sheet are inserted or removed.
 * The value is given no positions to move: a value that keeps cell references handles them in its
 * own update.
 */
public interface ColRowChangeListener {
}
