package com.fr.file;

import java.io.InputStream;

/**
 * A setting of the server kept in an XML file of the configuration directory (fileName).
 */
public abstract class XMLFileManager {

    /**
     * The name of the XML file.
     */
    public abstract String fileName();

    /**
     * Reads the setting from the file's content.
     */
    public abstract void readFromInputStream(InputStream inputStream) throws Exception;
}
