/*
 * Stand-in for the decision platform's plugin point for sending mail: the platform is a host outside this program and
 * can't be had. Plugins implement it; none are installed here.
 */
package com.fr.decision.fun;

import com.fr.decision.basic.EmailAttr;
import com.fr.main.workbook.ResultWorkBook;

/**
 * Sends the mail of a report in its own way.
 */
public interface EmailSendProvider {

    /**
     * @return whether it sends the mail of this report
     */
    boolean accept(ResultWorkBook book);

    /**
     * @return whether the mail was sent; if not, the platform's mail service sends it
     */
    boolean sendMail(ResultWorkBook book, EmailAttr attr);
}
