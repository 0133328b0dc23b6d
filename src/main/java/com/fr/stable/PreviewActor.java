package com.fr.stable;

import com.fr.report.stable.fun.Actor;
import com.fr.web.core.ReportSessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.util.Map;

/**
 * Shows the first page of a report session in the way of the session's actor: the actor gives
 * the page template's variables and writes the page.
 */
public class PreviewActor {

    private final Actor actor;

    /**
     * @param actor the actor of the session
     */
    public PreviewActor(Actor actor) {
        this.actor = actor;
    }

    /**
     * @return the variables of the actor's page template for the session
     */
    public Map<String, Object> createContext4Tpl(HttpServletRequest req, ReportSessionIDInfor sessionIDInfor) {
        return this.actor.createContext4Tpl(req, sessionIDInfor);
    }

    /**
     * Writes the actor's page, filled with the variables, to the response.
     */
    public void flushHtml(HttpServletRequest req, HttpServletResponse res, Map<String, Object> context,
                          ReportSessionIDInfor sessionIDInfor) throws IOException {
        this.actor.flushHtml(req, res, context, sessionIDInfor);
    }
}
