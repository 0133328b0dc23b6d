package com.fr.stable.script;

import com.fr.stable.ColumnRow;

/**
 * Where an evaluation stands: the current cell and the template cell it came from. Relative
 * references and the cell functions read it.
 */
public class CurrentLocator {

    private ColumnRow current;

    private ColumnRow original;

    public ColumnRow getCurrent() {
        return current;
    }

    public void update(ColumnRow current) {
        this.current = current;
    }

    public void reset() {
        this.current = null;
    }

    public void updateOriginal(ColumnRow original) {
        this.original = original;
    }

    public void resetOriginal() {
        this.original = null;
    }
}
