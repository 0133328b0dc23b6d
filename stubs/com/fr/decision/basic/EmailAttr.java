/*
 * Stand-in for the decision platform's e-mail settings of a mail to send: the platform is a host outside this program and
 * can't be had. A plain record.
 */
package com.fr.decision.basic;

import com.fr.base.EmailAttachment;

/**
 * The addresses, text and attachments of a mail.
 */
public class EmailAttr {

    private String to;

    private String cc;

    private String bcc;

    private String from;

    private String subject;

    private String content;

    private boolean html;

    private EmailAttachment[] attachments;

    private EmailAttr() {
    }

    /**
     * @param to          the addresses to send to
     * @param cc          the copy addresses
     * @param bcc         the blind copy addresses
     * @param from        the sender
     * @param subject     the subject
     * @param content     the text
     * @param html        whether the text is HTML
     * @param attachments the attachments
     */
    public static EmailAttr build(String to, String cc, String bcc, String from, String subject, String content,
                                  boolean html, EmailAttachment[] attachments) {
        EmailAttr attr = new EmailAttr();
        attr.to = to;
        attr.cc = cc;
        attr.bcc = bcc;
        attr.from = from;
        attr.subject = subject;
        attr.content = content;
        attr.html = html;
        attr.attachments = attachments;
        return attr;
    }
}
