package com.fr.cache;

import com.fr.json.JSONObject;

/**
 * A file kept by the server under an id: a cell's attachment, an uploaded file or an image.
 */
public class Attachment {

    private final String id;

    private final String filename;

    private final byte[] bytes;

    /**
     * @param id       the id the file is found under
     * @param filename the file's name
     * @param bytes    the file's content
     */
    public Attachment(String id, String filename, byte[] bytes) {
        this.id = id;
        this.filename = filename;
        this.bytes = bytes;
    }

    public String getID() {
        return id;
    }

    public String getFilename() {
        return filename;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * @return the id and file name for the web page, which fetches the content by id
     */
    public JSONObject toConfig() {
        JSONObject config = new JSONObject();
        config.put("attach_id", id);
        config.put("filename", filename);
        return config;
    }
}
