package com.fr.base.extension;

/**
 * The kinds of template files, by extension.
 */
public enum FileExtension {

    CPT("cpt"), FRM("frm"), CPTX("cptx"), FRMX("frmx"), XLS("xls"), XLSX("xlsx");

    private final String extension;

    FileExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Whether the path ends with ".extension", letter case ignored.
     */
    public boolean matchExtension(String path) {
        return path != null && path.toLowerCase().endsWith("." + extension);
    }
}
