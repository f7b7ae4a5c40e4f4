package com.zalberio.midev.language.misql;

import com.zalberio.midev.language.misql.function.aggregation.CountFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.IntersectsFunctionExpression;

import java.util.Arrays;

/**
 * Makes expressions.
 * <p>
 * An identifier without children names a column (case-insensitive); MI_Key names the row's key,
 * as text. An identifier with children is an operator applied to them:
 * AND, OR (two or more), NOT (one); =, &lt;&gt;, &lt;, &lt;=, &gt;, &gt;= (two); LIKE (value, pattern with
 * % and _, optional escape character); BETWEEN (value, lower, upper); IS NULL (one); IN (value,
 * list); +, -, *, / (two); UPPER (one, for comparisons without case); and the spatial predicates
 * CONTAINS, WITHIN, DISJOINT, TOUCHES, CROSSES, OVERLAPS, EQUALS (two geometries) and DWITHIN,
 * BEYOND (two geometries, a distance in the units of the first one's system, and optionally the
 * unit 'm': the distance is then in metres on the ground).
 * A comparison with a null operand is false.
 * </p>
 * <p>
 * Functions are made from their signature: Count (no children; the select list's lone count) and
 * Intersects (two geometries). A geometry literal in another coordinate system than the column's
 * is transformed into the column's before comparing.
 * </p>
 */
public final class ExpressionFactory
{
    private ExpressionFactory() { }

    public static IExpression createIdentifierExpression(final String name)
    {
        // The name is not checked here; validate does that against a table.
        return new IdentifierExpression(name);
    }

    public static IExpression createListExpression()
    {
        // Empty; items are added through getChildren.
        return new ListExpression();
    }

    /**
     * A constant; its type follows the value's class: Boolean, Byte, Short, Integer, Long, Float,
     * Double, Character, String, byte[], LocalDate, LocalTime, LocalDateTime, OffsetDateTime,
     * Duration, IFeatureGeometry; a null value has no type.
     *
     * @throws IllegalArgumentException for a value of another class
     */
    public static IExpression createLiteralValueExpression(final Object value)
    {
        // The type is fixed here, so a value of an unsupported class fails now rather than at
        // evaluation.
        return new LiteralValueExpression(value);
    }

    /**
     * The function of the signature (case-insensitive): "Count(*)" or
     * "Intersects(geometry, geometry)".
     *
     * @throws IllegalArgumentException for another signature
     */
    public static IExpression createFunctionExpression(final String signature)
    {
        // Must match the whole signature, ignoring case only; other spacing or arguments do not
        // match.
        if (CountFunctionExpression.getMapInfoSQLFunctionSignature().equalsIgnoreCase(signature))
        {
            return new CountFunctionExpression();
        }
        // Any of the Intersects signatures, ignoring case. Each call returns a new instance.
        if (Arrays.stream(IntersectsFunctionExpression.getMapInfoSQLFunctionSignatures())
                .anyMatch(s -> s.equalsIgnoreCase(signature)))
        {
            return new IntersectsFunctionExpression();
        }
        throw new IllegalArgumentException(String.format("Unknown function '%s'", signature));
    }
}
