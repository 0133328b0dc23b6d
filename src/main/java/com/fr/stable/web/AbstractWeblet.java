package com.fr.stable.web;

import com.fr.stable.web.referrer.SessionReferrer;
import com.fr.stable.web.referrer.SessionReferrerBuilder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * The base of weblets.
 */
public abstract class AbstractWeblet implements Weblet {

    /**
     * The request parameter that names the type of the referrer the session was opened from.
     */
    public static final String REFERRER_TYPE = "ref_t";

    private static final List<SessionReferrerBuilder> REFERRER_BUILDERS = new CopyOnWriteArrayList<SessionReferrerBuilder>();

    /**
     * Registers a builder of session referrers.
     *
     * @param builder the builder
     */
    public static void registerReferrerBuilder(SessionReferrerBuilder builder) {
        REFERRER_BUILDERS.add(builder);
    }

    /**
     * What opened the session: the class of the weblet.
     *
     * @return the source
     */
    public String source() {
        return getClass().getName();
    }

    /**
     * The referrer named by the request's ref_t parameter, built by the first registered builder
     * that matches it.
     *
     * @param req the request
     * @return the referrer, null when none matches
     */
    public SessionReferrer referrer(HttpServletRequest req) {
        String type = req == null ? null : req.getParameter(REFERRER_TYPE);
        for (SessionReferrerBuilder builder : REFERRER_BUILDERS) {
            if (builder.match(type)) {
                return builder.build();
            }
        }
        return null;
    }

    @Override
    public boolean isSessionOccupy() {
        return true;
    }
}
