package com.fr.report.core.actor;

import javax.servlet.http.HttpServletRequest;

/**
 * The view of a report on one page: calculated as the paged view does, but every sheet whole and
 * never paged. Registered with com.fr.stable.ActorFactory as "nopage".
 */
public class NoPageActor extends PageActor {

    /**
     * A sheet shown on one page is calculated whole.
     */
    @Override
    public boolean canCalculateOnDemand() {
        return false;
    }

    @Override
    public boolean isPageByPage(HttpServletRequest req) {
        return false;
    }
}
