package com.fr.stable.web.referrer;

import java.util.Map;

/**
 * Builds a session referrer.
 */
public interface SessionReferrerBuilder {

    /**
     * Whether this builder builds referrers of the type.
     *
     * @param referrerType the type, may be null
     * @return true when it does
     */
    boolean match(String referrerType);

    /**
     * Builds a referrer.
     *
     * @return the referrer
     */
    SessionReferrer build();

    /**
     * The request parameters that name a referrer of this builder.
     *
     * @return parameter names to values
     */
    Map<String, Object> referrerMap();
}
