package com.fr.stable.xml;

import java.io.Serializable;

/**
 * An object that writes itself as XML and reads itself back, and can be cloned.
 */
public interface XMLable extends XMLReadable, XMLWriter, Cloneable, Serializable {

    @Override
    void writeXML(XMLPrintWriter writer);

    /**
     * @return a copy of this object
     * @throws CloneNotSupportedException if it can't be copied
     */
    Object clone() throws CloneNotSupportedException;
}
