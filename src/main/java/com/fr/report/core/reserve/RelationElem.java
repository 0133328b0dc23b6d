package com.fr.report.core.reserve;

/**
 * A result cell seen together with the cells it was expanded under, as the web side hands it to a
 * cell processor.
 */
public interface RelationElem {
}
