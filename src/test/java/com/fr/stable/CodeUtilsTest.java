/*
 * Checks that cjkEncode writes the Chinese characters and square brackets as bracketed codes, that
 * cjkDecode restores the text, and that a bracket group it cannot read stays as written.
 */
package com.fr.stable;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CodeUtilsTest {

    @Test
    void cjkEncodingRoundTrips() {
        String path = "报表/[demo] 1.cpt";
        String encoded = CodeUtils.cjkEncode(path);
        assertEquals("[62a5][8868]/[5b]demo[5d] 1.cpt", encoded);
        assertEquals(path, CodeUtils.cjkDecode(encoded));
        assertEquals("a[zz]", CodeUtils.cjkDecode("a[zz]"));
    }
}
