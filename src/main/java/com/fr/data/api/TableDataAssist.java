package com.fr.data.api;

import com.fr.base.TableData;
import com.fr.data.TableDataSource;
import com.fr.data.impl.NameTableData;

/**
 * Finds table data by name.
 */
public class TableDataAssist {

    private TableDataAssist() {
    }

    /**
     * Where a name is looked up.
     */
    public interface Finder {
        TableData findTableData(String name);
    }

    /**
     * Finds the table data of that name with the finder; a found NameTableData (a name referring
     * to another entry) is followed to the entry it names, as long as the finder knows it and no
     * name is met twice. Null when the name is unknown.
     */
    public static TableData findTableDataRecursion(String name, Finder finder) {
        if (name == null || finder == null) {
            return null;
        }
        TableData found = finder.findTableData(name);
        java.util.Set<String> seen = new java.util.HashSet<String>();
        seen.add(name);
        while (found instanceof NameTableData) {
            String target = ((NameTableData) found).getName();
            if (target == null || !seen.add(target)) {
                break;
            }
            TableData next = finder.findTableData(target);
            if (next == null) {
                break;
            }
            found = next;
        }
        return found;
    }

    /**
     * The table data of that name in the source, or null.
     */
    public static TableData getTableData(TableDataSource source, String name) {
        return source == null || name == null ? null : source.getTableData(name);
    }
}
