package com.fr.stable.web.referrer;

/**
 * The base of session referrers.
 */
public abstract class BaseSessionReferrer implements SessionReferrer {
}
