/*
 * Checks that Location.clone returns a distinct, equal copy that keeps the same kind: a copy made
 * from a cell id and area code stays non-GPS, and one made from coordinates stays GPS.
 */
package jibe.common.data.datatype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LocationTest {

    @Test
    public void cloneOfCellLocationStaysCell() {
        Location cell = new Location("cell-17", "lac-4");
        Location copy = cell.clone();
        assertNotSame(cell, copy);
        assertFalse(copy.isGpsEnabled());
        assertEquals("cell-17", copy.getCellId());
        assertEquals("lac-4", copy.getLocationAreaCode());
        assertEquals(cell, copy);
    }

    @Test
    public void cloneOfGpsLocationStaysGpsEvenOutOfRange() {
        Location gps = new Location(51.5, -0.12);
        assertEquals(gps, gps.clone());
        // A latitude of 95 is outside the range -90 to 90, so it is invalid, yet cloning still
        // keeps it as a GPS location equal to the original.
        Location odd = new Location(95.0, 10.0);
        assertFalse(odd.hasValidLatNLong());
        Location copy = odd.clone();
        assertTrue(copy.isGpsEnabled());
        assertEquals(odd, copy);
    }
}
