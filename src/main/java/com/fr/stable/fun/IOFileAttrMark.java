package com.fr.stable.fun;

/**
 * An extra attribute of a template file.
 */
public interface IOFileAttrMark {
}
