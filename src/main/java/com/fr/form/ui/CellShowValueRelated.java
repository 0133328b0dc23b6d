package com.fr.form.ui;

/**
 * A cell widget that starts from the cell's shown value rather than its stored value.
 */
public interface CellShowValueRelated {
}
