/*
 * Checks DateUtils: an ISO date-time is shown with a space and without its fractional seconds,
 * unparsable text comes back unchanged, and a server time pattern is rewritten into a Java one.
 */
package com.calrenor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void isoDateTimeIsShownWithASpaceAndUnparsableTextStays() {
        assertEquals("2024-03-05 14:07:09", DateUtils.formatIsoDateTime("2024-03-05T14:07:09.123"));
        assertEquals("yesterday", DateUtils.formatIsoDateTime("yesterday"));
    }

    @Test
    public void serverPatternBecomesJavaPattern() {
        // The expected result swaps mm and MM and turns t into a.
        assertEquals("dd/MM/yyyy:HH.mm a", DateUtils.convertTimePattern("dd/mm/yyyy:HH.MM t"));
    }
}
