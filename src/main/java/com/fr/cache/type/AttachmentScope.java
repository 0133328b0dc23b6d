package com.fr.cache.type;

/**
 * How long an attachment is kept.
 */
public enum AttachmentScope {

    /**
     * Kept until it is removed.
     */
    DEFAULT,

    /**
     * Kept while the report session lives.
     */
    SESSION
}
