/*
 * Stand-in for the platform's server data sets: the decision platform, where they are set up, is
 * a host outside this program and can't be had. They are kept in memory by name.
 */
package com.fr.file;

import com.fr.base.TableData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The server data sets, by name.
 */
public class DatasourceManager {

    private static final DatasourceManager INSTANCE = new DatasourceManager();

    private final Map<String, TableData> tableDatas = new ConcurrentSkipListMap<String, TableData>();

    private DatasourceManager() {
    }

    public static DatasourceManager getProviderInstance() {
        return INSTANCE;
    }

    /**
     * @return the data set of that name, or null
     */
    public TableData getTableData(String name) {
        return name == null ? null : tableDatas.get(name);
    }

    /**
     * @return the names of the data sets, in name order
     */
    public Iterator<String> getTableDataNameIterator() {
        return new ArrayList<String>(tableDatas.keySet()).iterator();
    }
}
