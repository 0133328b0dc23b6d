/*
 * Checks that loading ReferrerHelper fails in its static initializer with a message that no trial
 * or authorized licence is present.
 */
package com.fr.web.referrer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ReferrerHelperTest {

    @Test
    void refusesToLoadWithoutLicence() {
        // Class.forName initializes the class, so the failure surfaces wrapped in
        // ExceptionInInitializerError.
        ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
                () -> Class.forName("com.fr.web.referrer.ReferrerHelper"));
        assertEquals("No TrialLicense or AuthorizedLicense.", error.getCause().getMessage());
    }
}
