package com.fr.chartx;

import java.util.Set;

/**
 * TODO-DOC
 */
public class TwoTuple<F, S> {

    public Set<String> getSecond() {
        // H3-PLACEHOLDER
        return null;
    }
}
