/*
 * Stores a PDF export password in a configuration holder in encoded form: setPassword encodes with
 * CodeUtils before storing, and getPassword decodes on the way out. The XML methods carry the
 * value through the pdfpwd attribute of a PDFExportAttr element.
 */
package com.fr.io.attr;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

public class PDFExportAttr extends UniqueKey implements XMLReadable, Cloneable,Serializable {

    public static final String XML_TAG = "PDFExportAttr";
    private static final String PASSWD_TAG = "pdfpwd";
    private Conf<String> password = Holders.simple(PASSWD_TAG, null, getNameSpace());

    public PDFExportAttr() {
    }


    public String getPassword() {
        return CodeUtils.passwordDecode(password.get());
    }

    public void setPassword(String pwd) {
        password.set(CodeUtils.passwordEncode(pwd));
    }

    @Override
    @Deprecated
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // The blank check runs on the decoded password, but the attribute receives the stored,
        // already encoded value encoded once more.
        if (StringUtils.isNotBlank(getPassword())) {
            writer.attr(PASSWD_TAG, CodeUtils.passwordEncode(password.get()));
        }
        writer.end();
    }

    @Override
    @Deprecated
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String pwd = reader.getAttrAsString(PASSWD_TAG, null);
            if (pwd != null) {
                // Decoding once strips the extra layer that writeXML added, leaving the holder
                // with the encoded form setPassword would store; a missing attribute leaves the
                // current value untouched.
                password.set(CodeUtils.passwordDecode(pwd));
            }
        }
    }
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (PDFExportAttr) super.clone();
    }
}
