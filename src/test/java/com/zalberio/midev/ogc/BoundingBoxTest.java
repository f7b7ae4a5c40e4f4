/*
 * Checks that a bounding box is read from exactly four comma-separated numbers and that toString
 * gives back the text it was read from.
 */
package com.zalberio.midev.ogc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class BoundingBoxTest
{
    @Test
    void readsFourValuesAndRefusesOtherText()
    {
        // Spaces after the commas are tolerated, and they are kept in toString.
        final BoundingBox box = new BoundingBox("-10.5, 20,30,40.25");
        assertEquals(-10.5, box.getLLX());
        assertEquals(20, box.getLLY());
        assertEquals(30, box.getURX());
        assertEquals(40.25, box.getURY());
        assertEquals("-10.5, 20,30,40.25", box.toString());
        // A count other than four throws IllegalArgumentException, while a non-numeric value
        // throws NumberFormatException.
        assertThrows(IllegalArgumentException.class, () -> new BoundingBox("1,2,3"));
        assertThrows(IllegalArgumentException.class, () -> new BoundingBox("1,2,3,4,5"));
        assertThrows(NumberFormatException.class, () -> new BoundingBox("1,2,x,4"));
    }
}
