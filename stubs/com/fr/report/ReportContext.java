/*
 * Stand-in for the platform database of remote-design authorities (which folders a designer's
 * user or custom role may design): the database and its data access layer are a host outside this
 * program and can't be had. The authorities are kept in memory.
 */
package com.fr.report;

import com.fr.report.data.RemoteDesignAuthority;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The report module's stored data.
 */
public class ReportContext {

    private static final ReportContext INSTANCE = new ReportContext();

    private final RemoteDesignAuthorityController remoteDesignAuthorityController = new RemoteDesignAuthorityController();

    private ReportContext() {
    }

    public static ReportContext getInstance() {
        return INSTANCE;
    }

    public RemoteDesignAuthorityController getRemoteDesignAuthorityController() {
        return remoteDesignAuthorityController;
    }

    /**
     * The stored remote-design authorities.
     */
    public static class RemoteDesignAuthorityController {

        private final List<RemoteDesignAuthority> authorities = new ArrayList<RemoteDesignAuthority>();

        public synchronized void add(RemoteDesignAuthority[] added) {
            Collections.addAll(authorities, added);
        }

        /**
         * @return the authorities that meet the condition, in the order added
         */
        public synchronized List<RemoteDesignAuthority> find(QueryCondition condition) {
            List<RemoteDesignAuthority> result = new ArrayList<RemoteDesignAuthority>();
            for (RemoteDesignAuthority authority : authorities) {
                if (condition.accept(authority)) {
                    result.add(authority);
                }
            }
            return result;
        }

        /**
         * @return the authorities that meet the condition, with their count
         */
        public synchronized DataList<RemoteDesignAuthority> findWithTotalCount(QueryCondition condition) {
            return DataList.create(find(condition));
        }
    }
}
