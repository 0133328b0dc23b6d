package com.fr.stable.script;

import com.fr.stable.ColumnRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the cells a formula refers to, each once, in the order met.
 */
public class ColumnRowHunter implements TinyHunter {

    private final List<ColumnRow> booty = new ArrayList<ColumnRow>();

    @Override
    public void hunt(Node node) {
        if (node instanceof ColumnRowLiteral) {
            ColumnRow cr = ((ColumnRowLiteral) node).getTargetColumnRow();
            if (cr != null && !booty.contains(cr)) {
                booty.add(cr);
            }
        }
    }

    public ColumnRow[] getColumnRowBooty() {
        return booty.toArray(new ColumnRow[0]);
    }
}
