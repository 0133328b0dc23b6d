/*
 * Checks that RangeAddressHelper.toRangeBounds gives the same rectangle for a range written from
 * its bottom-right cell back to its top-left, here C4 back to B2.
 */
package com.fr.report.core.expand;

import com.fr.stable.ColumnRow;
import com.fr.stable.script.ColumnRowLiteral;
import com.fr.stable.script.ColumnRowRange;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

class RangeAddressHelperTest {

    @Test
    void givesTheRectangleOfARangeWrittenBackwards() {
        // C4:B2 covers columns B..C and rows 2..4
        ColumnRowRange range = new ColumnRowRange(new ColumnRowLiteral(ColumnRow.valueOf(2, 3)),
                new ColumnRowLiteral(ColumnRow.valueOf(1, 1)));
        assertArrayEquals(new int[]{1, 1, 2, 3}, RangeAddressHelper.toRangeBounds(range));
    }
}
