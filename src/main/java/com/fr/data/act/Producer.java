package com.fr.data.act;

/**
 * A widget whose data the page asks for separately (for example the entries of a combo box).
 */
public interface Producer {
}
