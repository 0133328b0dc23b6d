package com.fr.stable.web.referrer;

/**
 * Tells where a session was opened from.
 */
public interface SessionReferrer {

    /**
     * The type of the referrer.
     *
     * @return the type
     */
    String getType();
}
