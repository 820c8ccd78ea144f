/*
 * Tests for EditableInformation.Range: inclusive limit checks, the decimal scale and range text
 * derived from a multiplier, and EditableInformation checking displayed values against limits
 * divided by that multiplier. The default locale is switched to US for the whole class, so
 * decimals are written with a dot, and then restored.
 */
package com.velvefen.toccata.resources.model.parameter.information.conc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvefen.toccata.resources.model.parameter.information.conc.EditableInformation.Range;

import java.math.BigDecimal;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EditableInformationRangeTest {

    /**
     * Locale.setDefault is global to the JVM, so the old default is kept here for restoreLocale to
     * put back.
     */
    private static Locale defaultLocale;

    @BeforeAll
    static void useDotDecimals() {
        defaultLocale = Locale.getDefault();
        // The expected texts such as "-50.0" use a dot separator, which this locale gives.
        Locale.setDefault(Locale.US);
    }

    @AfterAll
    static void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    private static Range range(int min, int max) {
        Range range = new Range();
        range.setMin(min);
        range.setMax(max);
        return range;
    }

    @Test
    void rangeCheckIncludesBothLimits() {
        // A Range with no limits set. The assertions pin its defaults at -32767 and 32768, both
        // inclusive; -32768 and 32768.5 fall just outside.
        Range range = new Range();
        assertTrue(range.isInRange(-32767));
        assertTrue(range.isInRange(32768));
        assertFalse(range.isInRange(-32768));
        assertFalse(range.isInRange(32768.5));

        // With limits -500 and 300, BigDecimal checks are exact: 300 passes, while 300.1 and -501
        // fail.
        Range scaled = range(-500, 300);
        assertTrue(scaled.isInRange(new BigDecimal("300")));
        assertFalse(scaled.isInRange(new BigDecimal("300.1")));
        assertFalse(scaled.isInRange(new BigDecimal("-501")));
    }

    @Test
    void scaleAndRangeStringFollowTheMultiplier() {
        Range range = range(-500, 300);
        // The scale is the number of decimal places a multiplier gives: 1 gives 0, 10 gives 1 and
        // 100 gives 2.
        assertEquals(0, range.getScale(1));
        assertEquals(1, range.getScale(10));
        assertEquals(2, range.getScale(100));
        assertEquals("( -500   ~   +300 )", range.rangeString(1));
        // Each limit is divided by the multiplier and shown with that scale and an explicit sign:
        // -500 / 10 gives -50.0 and 300 / 10 gives +30.0.
        assertEquals("( -50.0   ~   +30.0 )", range.rangeString(10));
        assertEquals("( -5.00   ~   +3.00 )", range.rangeString(100));
    }

    @Test
    void editableInformationChecksDisplayedValuesAgainstScaledLimits() {
        // The first argument acts as the multiplier 10 here, since rangeString below matches
        // rangeString(10). The displayed limits are therefore -50.0 and 30.0, so 30.0 passes and
        // 30.1 fails.
        EditableInformation information = new EditableInformation(10, 0, range(-500, 300));
        assertTrue(information.isInRange(30.0));
        assertFalse(information.isInRange(30.1));
        // The string "-50" is accepted and compared as a number against the lower limit -50.0.
        assertTrue(information.isInRange("-50"));
        assertTrue(information.isInRange(new BigDecimal("-50.0")));
        assertFalse(information.isInRange(new BigDecimal("-50.1")));
        assertEquals("( -50.0   ~   +30.0 )", information.rangeString());
    }
}
