/*
 * Groups the per-format export settings for Excel, PDF, HTML, Word and image, each kept in an
 * object holder under this key's namespace. Four parts default to fresh instances, while the image
 * part starts as null. readXML fills one part for each recognised child element, writeXML nests
 * each non-null part's own element inside a ReportExportAttr element, and clone swaps in clones of
 * the parts. Callers reach the parts through paired getters and setters that read and write the
 * holders.
 */
package com.fr.io.attr;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 * 打印导出专用配置类
 */
public class ReportExportAttr extends UniqueKey implements XMLReadable, Cloneable,Serializable {

    // 报表导出属性的XML文件标签
    public static final String XML_TAG = "ReportExportAttr";

    /**
     * The Excel key is a string literal rather than a constant from the Excel class, and readXML
     * matches on the same literal, so the two must stay equal.
     */
    private Conf<ExcelExportAttr> excelExportAttr = Holders.obj("ExcelExportAttr", new ExcelExportAttr(), ExcelExportAttr.class, getNameSpace());

    private Conf<PDFExportAttr> pdfExportAttr = Holders.obj(PDFExportAttr.XML_TAG, new PDFExportAttr(), PDFExportAttr.class, getNameSpace());

    private Conf<HTMLExportAttr> htmlExportAttr = Holders.obj(HTMLExportAttr.XML_TAG, new HTMLExportAttr(), HTMLExportAttr.class, getNameSpace());

    private Conf<WordExportAttr> wordExportAttr = Holders.obj(WordExportAttr.XML_TAG, new WordExportAttr(), WordExportAttr.class, getNameSpace());

    /**
     * Unlike the other parts, the image part has no default instance, so getImageExportAttr
     * returns null until one is set or read, and writeXML and clone skip it until then.
     */
    private Conf<ImageExportAttr> imageExportAttr = Holders.obj(ImageExportAttr.XML_TAG, null, ImageExportAttr.class, getNameSpace());

    public ExcelExportAttr getExcelExportAttr() {
        return excelExportAttr.get();
    }

    public String getProperty() {
        return XML_TAG;
    }


    public PDFExportAttr getPDFExportAttr() {
        return pdfExportAttr.get();
    }

    public WordExportAttr getWordExportAttr() {
        return wordExportAttr.get();
    }

    public void setWordExportAttr(WordExportAttr wordExportAttr) {
        this.wordExportAttr.set(wordExportAttr);
    }

    public void setExcelExportAttr(ExcelExportAttr excelExportAttr) {
        this.excelExportAttr.set(excelExportAttr);
    }

    public void setPDFExportAttr(PDFExportAttr pdfExportAttr) {
        this.pdfExportAttr.set(pdfExportAttr);
    }

    public void setHtmlExportAttr(HTMLExportAttr htmlExportAttr) {
        this.htmlExportAttr.set(htmlExportAttr);
    }

    public HTMLExportAttr getHtmlExportAttr() {
        return htmlExportAttr.get();
    }

    public ImageExportAttr getImageExportAttr() {
        return imageExportAttr.get();
    }

    public void setImageExportAttr(ImageExportAttr imageExportAttr) {
        this.imageExportAttr.set(imageExportAttr);
    }

    @Override
    @Deprecated
    public void readXML(XMLableReader reader) {
        // Only child elements are handled: each known tag gets a fresh part object, which
        // reader.readXMLObject fills before the setter replaces the current part. A tag that
        // matches none of the five is ignored, and attributes on this element are not read.
        if (reader.isChildNode()) {
            if ("ExcelExportAttr".equals(reader.getTagName())) {
                ExcelExportAttr eea = new ExcelExportAttr();
                reader.readXMLObject(eea);
                this.setExcelExportAttr(eea);
            } else if (PDFExportAttr.XML_TAG.equals(reader.getTagName())) {
                PDFExportAttr pea = new PDFExportAttr();
                reader.readXMLObject(pea);
                this.setPDFExportAttr(pea);
            } else if (HTMLExportAttr.XML_TAG.equals(reader.getTagName())) {
                HTMLExportAttr hea = new HTMLExportAttr();
                reader.readXMLObject(hea);
                this.setHtmlExportAttr(hea);
            } else if (WordExportAttr.XML_TAG.equals(reader.getTagName())) {
                WordExportAttr wea = new WordExportAttr();
                reader.readXMLObject(wea);
                this.setWordExportAttr(wea);
            } else if (ImageExportAttr.XML_TAG.equals(reader.getTagName())) {
                ImageExportAttr iea = new ImageExportAttr();
                reader.readXMLObject(iea);
                this.setImageExportAttr(iea);
            }
        }
    }

    @Override
    @Deprecated
    public void writeXML(XMLPrintWriter writer) {
        // Parts are written in a fixed order, Excel, PDF, HTML, Word, image, each as its own
        // nested element whose tag readXML dispatches on; a null part is simply left out.
        writer.startTAG(XML_TAG);
        if (this.getExcelExportAttr() != null) {
            this.getExcelExportAttr().writeXML(writer);
        }
        if (this.getPDFExportAttr() != null) {
            this.getPDFExportAttr().writeXML(writer);
        }
        if (this.getHtmlExportAttr() != null) {
            this.getHtmlExportAttr().writeXML(writer);
        }
        if (this.getWordExportAttr() != null) {
            this.getWordExportAttr().writeXML(writer);
        }
        if (this.getImageExportAttr() != null) {
            this.getImageExportAttr().writeXML(writer);
        }
        writer.end();
    }

    // 构造一个新的 ReportExportAttr 对象.
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone gives a shallow copy; each non-null part is then cloned and set on the copy
        // through its setter, so the copy's getters return the cloned parts.
        ReportExportAttr ua = (ReportExportAttr) super.clone();
        if (this.getExcelExportAttr() != null) {
            ua.setExcelExportAttr((ExcelExportAttr) getExcelExportAttr().clone());
        }
        if (this.getPDFExportAttr() != null) {
            ua.setPDFExportAttr((PDFExportAttr) getPDFExportAttr().clone());
        }
        if (this.getHtmlExportAttr() != null) {
            ua.setHtmlExportAttr((HTMLExportAttr) getHtmlExportAttr().clone());
        }
        if (this.getWordExportAttr() != null) {
            ua.setWordExportAttr((WordExportAttr) getWordExportAttr().clone());
        }
        if (this.getImageExportAttr() != null) {
            ua.setImageExportAttr((ImageExportAttr) getImageExportAttr().clone());
        }
        return ua;
    }
}
