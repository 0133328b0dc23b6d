package com.fr.file;

import java.io.File;
import java.io.FileInputStream;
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

    /**
     * Reads the file of the setting from the directory; false when there is no such file.
     */
    public boolean readXMLFile(File directory) throws Exception {
        File file = new File(directory, fileName());
        if (!file.isFile()) {
            return false;
        }
        InputStream in = new FileInputStream(file);
        try {
            readFromInputStream(in);
        } finally {
            in.close();
        }
        return true;
    }
}
