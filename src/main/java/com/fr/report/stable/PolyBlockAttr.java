package com.fr.report.stable;

import java.io.Serializable;

/**
 * The settings of a block of a sheet made of blocks, such as the title a web page shows above
 * the block.
 */
public class PolyBlockAttr implements Serializable, Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
