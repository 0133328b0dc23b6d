package com.fr.base.frpx.pack;

/**
 * An entry of a package-format file, known by its URI inside the package.
 */
public abstract class AbstractPackagePart {

    private final String uri;

    protected AbstractPackagePart(String uri) {
        this.uri = uri;
    }

    /**
     * The bytes of the entry.
     */
    public abstract byte[] getContent();
}
