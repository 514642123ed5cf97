/*
 * Checks that Version compares dot-separated segments as numbers with missing trailing segments as
 * zero, so 4.4.4 is below 4.10 and 4.4 equals 4.4.0, and that a non-numeric segment throws
 * NumberFormatException.
 */
package org.fentaro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest {

    @Test
    public void comparesSegmentsNumericallyWithMissingOnesAsZero() {
        Version installed = new Version("4.4.4");
        assertTrue(installed.compareTo(new Version("4.10")) < 0);
        assertTrue(installed.compareTo(new Version("4.4.10")) < 0);
        assertTrue(installed.compareTo(new Version("4.4")) > 0);
        assertTrue(installed.compareTo(new Version("3.9.9.9")) > 0);
        assertEquals(0, new Version("4.4").compareTo(new Version("4.4.0")));
    }

    @Test(expected = NumberFormatException.class)
    public void rejectsAVersionThatIsNotNumeric() {
        new Version("4.x");
    }
}
