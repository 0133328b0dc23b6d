package com.fr.report.fun.impl;

import com.fr.report.fun.CellTagTransformer;

/**
 * The base a cell tag transformer extends, so it keeps working when the interface grows.
 */
public abstract class AbstractCellTagTransformer implements CellTagTransformer {
}
