package com.fr.form.ui;

/**
 * An editor that uploads files, several at once; the cell keeps them as attachments.
 */
public class MultiFileEditor extends FieldEditor {

    @Override
    public String getXType() {
        return "multifile";
    }
}
