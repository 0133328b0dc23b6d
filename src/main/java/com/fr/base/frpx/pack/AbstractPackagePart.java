package com.fr.base.frpx.pack;

/**
 * An entry of a package-format file, known by its URI inside the package.
 */
public abstract class AbstractPackagePart {

    /**
     * The bytes of the entry.
     */
    public abstract byte[] getContent();
}
