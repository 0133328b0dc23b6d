package com.fr.base;

import java.io.InputStream;

/**
 * A file attached to a mail: its content and its name.
 */
public class EmailAttachment {

    private final InputStream in;

    private final String name;

    public EmailAttachment(InputStream in, String name) {
        this.in = in;
        this.name = name;
    }

    public InputStream getInputStream() {
        return in;
    }

    public String getName() {
        return name;
    }
}
