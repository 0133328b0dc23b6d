/*
 * Round-trip tests for JSONObject and JSONArray. A nested object is printed, parsed back and
 * printed again to the same text. Its values include quotes, a newline, a closing script tag, an
 * int, a double, a boolean, an array and JSONObject.NULL. A non-finite number, or object text
 * given to JSONArray, must raise JSONException.
 */
package com.fr.json;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JSONObjectTest {

    @Test
    void printedJSONParsesBack() {
        JSONObject jo = JSONObject.create()
                .put("text", "say \"hi\"\n</script>")
                .put("n", 2)
                .put("d", 1.5)
                .put("ok", true)
                .put("list", JSONArray.create().put(1).put("x").put(JSONObject.create().put("k", JSONObject.NULL)));

        String text = jo.toString();
        // A browser parses it: no raw line breaks and no "</" inside strings.
        assertTrue(!text.contains("\n") && !text.contains("</"));

        JSONObject back = new JSONObject(text);
        assertEquals("say \"hi\"\n</script>", back.getString("text"));
        assertEquals(2, back.getInt("n"));
        assertEquals(1.5, ((Number) back.get("d")).doubleValue());
        assertEquals(Boolean.TRUE, back.get("ok"));
        JSONArray list = back.optJSONArray("list");
        assertEquals("x", list.getString(1));
        assertEquals(JSONObject.NULL, list.getJSONObject(2).get("k"));
        // Printing the parsed object again gives identical text, so key order, escapes and number
        // forms survive one round trip.
        assertEquals(text, back.toString());
    }

    @Test
    void nonFiniteNumbersAreRefused() {
        assertThrows(JSONException.class, () -> JSONObject.create().put("v", Double.NaN));
        // Text that opens as an object is refused by the array parser instead of being read as an
        // empty or partial array.
        assertThrows(JSONException.class, () -> new JSONArray("{\"a\":1}"));
    }
}
