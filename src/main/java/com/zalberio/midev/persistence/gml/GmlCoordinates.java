package com.zalberio.midev.persistence.gml;

import java.math.BigDecimal;

import org.locationtech.jts.geom.Coordinate;

/**
 * Coordinates as GML text: numbers written exactly, without needless trailing zeros or exponent.
 */
final class GmlCoordinates
{
    private GmlCoordinates() { }

    /** The number, e.g. 10 for 10.0 and 0.5 for 0.5; NaN and infinities as Double.toString writes them. */
    static String number(final double value)
    {
        // BigDecimal.valueOf throws NumberFormatException on NaN and infinities, so they are
        // handled first.
        if (Double.isNaN(value) || Double.isInfinite(value))
        {
            return Double.toString(value);
        }
        // BigDecimal.valueOf goes through Double.toString, so 0.1 stays "0.1". stripTrailingZeros
        // turns 10.0 into 1E+1, and toPlainString then writes "10". 1e-7 is written "0.0000001".
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /** One position: x and y joined by the separator, y first when yx. */
    static String position(final double x, final double y, final boolean yx, final String separator)
    {
        // Only x and y are written; any z is dropped.
        return yx ? number(y) + separator + number(x) : number(x) + separator + number(y);
    }

    /** The positions, each joined by the coordinate separator, one after another by the tuple separator. */
    static String positions(final Coordinate[] coordinates, final boolean yx, final String coordinateSeparator, final String tupleSeparator)
    {
        final StringBuilder text = new StringBuilder();
        for (final Coordinate coordinate : coordinates)
        {
            // An empty array gives an empty string; the separator only goes between positions.
            if (text.length() > 0)
            {
                text.append(tupleSeparator);
            }
            text.append(position(coordinate.getX(), coordinate.getY(), yx, coordinateSeparator));
        }
        return text.toString();
    }
}
