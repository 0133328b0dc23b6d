package com.fr.base;

/**
 * The mail service of the server.
 */
public interface EmailManagerProvider {

    /**
     * The address mails are sent from.
     */
    String getFromEmailAddress();

    /**
     * Sends a mail. Addresses are comma separated; content is the text (or HTML) body.
     */
    void send(String to, String cc, String bcc, String from, String subject, String content,
              EmailAttachment[] attachments, String contentType, String sessionID) throws Exception;
}
