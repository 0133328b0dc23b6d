package com.fr.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the attachments by id.
 */
public class AttachmentSource {

    private static final Map<String, Attachment> ATTACHMENTS = new ConcurrentHashMap<String, Attachment>();

    private AttachmentSource() {
    }

    /**
     * Keeps an attachment under its id.
     */
    public static void putAttachment(Attachment attachment) {
        ATTACHMENTS.put(attachment.getID(), attachment);
    }

    /**
     * @return the attachment kept under the id, or null
     */
    public static Attachment getAttachment(String id) {
        return id == null ? null : ATTACHMENTS.get(id);
    }

    /**
     * Removes the attachment kept under the id.
     *
     * @param id the id of the attachment
     */
    public static void removeAttachment(String id) {
        if (id != null) {
            ATTACHMENTS.remove(id);
        }
    }
}
