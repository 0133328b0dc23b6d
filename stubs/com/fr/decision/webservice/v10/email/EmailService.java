/*
 * Stand-in for the decision platform's e-mail service: the platform is a host outside this
 * program and can't be had. It sends through an SMTP server with Jakarta Mail, set up by the
 * standard mail.* system properties (mail.smtp.host, mail.smtp.port, mail.from, and mail.user
 * with mail.password for a server that asks for a login).
 */
package com.fr.decision.webservice.v10.email;

import com.fr.base.EmailAttachment;
import com.fr.base.EmailManagerProvider;
import com.fr.stable.StringUtils;

import jakarta.activation.DataHandler;
import jakarta.mail.Authenticator;
import jakarta.mail.Message;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.internet.MimeUtility;
import jakarta.mail.util.ByteArrayDataSource;

/**
 * Sends the mails of the platform.
 */
public class EmailService implements EmailManagerProvider {

    private static final EmailService INSTANCE = new EmailService();

    private EmailService() {
    }

    /**
     * @return the service, or null when no SMTP server is set
     */
    public static EmailService getInstance() {
        return System.getProperty("mail.smtp.host") == null ? null : INSTANCE;
    }

    @Override
    public String getFromEmailAddress() {
        return System.getProperty("mail.from");
    }

    /**
     * Sends the content (HTML unless another content type is given) with its attachments; the
     * addresses are separated by commas, an empty sender is the configured one.
     */
    @Override
    public void send(String to, String cc, String bcc, String from, String subject, String content,
                     EmailAttachment[] attachments, String contentType, String sessionID) throws Exception {
        final String user = System.getProperty("mail.user");
        Session session = Session.getInstance(System.getProperties(), user == null ? null : new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, System.getProperty("mail.password"));
            }
        });
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(StringUtils.isEmpty(from) ? getFromEmailAddress() : from));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(StringUtils.isEmpty(to) ? "" : to));
        message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(StringUtils.isEmpty(cc) ? "" : cc));
        message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(StringUtils.isEmpty(bcc) ? "" : bcc));
        message.setSubject(subject, "UTF-8");
        MimeMultipart parts = new MimeMultipart();
        MimeBodyPart body = new MimeBodyPart();
        body.setContent(content == null ? "" : content, contentType == null ? "text/html;charset=UTF-8" : contentType);
        parts.addBodyPart(body);
        for (EmailAttachment attachment : attachments == null ? new EmailAttachment[0] : attachments) {
            MimeBodyPart part = new MimeBodyPart();
            part.setDataHandler(new DataHandler(new ByteArrayDataSource(attachment.getInputStream(), "application/octet-stream")));
            part.setFileName(MimeUtility.encodeText(attachment.getName(), "UTF-8", null));
            parts.addBodyPart(part);
            attachment.getInputStream().close();
        }
        message.setContent(parts);
        Transport.send(message);
    }
}
