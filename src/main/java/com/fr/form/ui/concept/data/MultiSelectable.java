package com.fr.form.ui.concept.data;

/**
 * A widget that can select several values.
 */
public interface MultiSelectable {

    boolean supportMultiple();
}
