/*
 * Checks that Inter.getLocText, asked for a key that has no text, returns the key unchanged,
 * whether called with the default locale, with Locale.CHINA or with extra arguments.
 */
package com.fr.general;

import org.junit.jupiter.api.Test;

import java.util.Locale;

import static org.junit.jupiter.api.Assertions.assertEquals;

class InterTest {

    @Test
    void missingKeyAnswersTheKeyItself() {
        assertEquals("Fine-Engine_No_Such_Key", Inter.getLocText("Fine-Engine_No_Such_Key"));
        assertEquals("Fine-Engine_No_Such_Key", Inter.getLocText("Fine-Engine_No_Such_Key", Locale.CHINA));
        assertEquals("Fine-Engine_No_Such_Key", Inter.getLocText("Fine-Engine_No_Such_Key", "a", "b"));
    }
}
