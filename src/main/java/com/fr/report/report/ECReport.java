package com.fr.report.report;

import com.fr.report.elementcase.ElementCase;

/**
 * A sheet that is a grid of cells.
 */
public interface ECReport extends Report, ElementCase {
}
