package com.fr.stable.xml;

import java.io.Serializable;

/**
 * A file value of a cell: its name, its kind ("image" for pictures) and its bytes.
 */
public class FRFile implements Serializable {

    private final String type;
    private final String fileName;
    private final byte[] bytes;

    /**
     * @param type     the kind of file, like "image"
     * @param fileName the file name with its suffix
     * @param bytes    the content
     */
    public FRFile(String type, String fileName, byte[] bytes) {
        this.type = type;
        this.fileName = fileName;
        this.bytes = bytes;
    }

    public String getType() {
        return this.type;
    }

    public String getFileName() {
        return this.fileName;
    }

    public byte[] getBytes() {
        return this.bytes;
    }
}
