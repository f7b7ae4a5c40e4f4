package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.AttributeNotFoundException;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.FeatureUtilities;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.language.misql.function.FunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.CountFunctionExpression;

import java.util.Arrays;

/**
 * The rules by which expressions are checked against a table and evaluated on its rows.
 */
public final class EvaluationSupport
{
    private EvaluationSupport() { }

    /**
     * Checks an expression before it is evaluated on rows of the attributes.
     *
     * @throws AttributeNotFoundException for an identifier that names no attribute
     * @throws UnsupportedOperationException for Count, which is only a select list's lone entry
     * @throws IllegalArgumentException for an unknown operator, wrong operands, or an expression
     *         that ExpressionFactory did not make
     */
    public static void validate(final IExpression expression, final AttributeDefinitionCollection definitions)
    {
        if (expression instanceof IdentifierExpression)
        {
            final IdentifierExpression identifier = (IdentifierExpression)expression;
            // An identifier with children is an operator: its operands are checked here, and the
            // children themselves are checked by the loop below.
            if (!identifier.getChildren().isEmpty())
            {
                Operator.forName(identifier.getName()).check(identifier.getChildren());
            }
            else if (!identifier.isKey() && definitions.get(identifier.getName()) == null)
            {
                throw new AttributeNotFoundException(identifier.getName());
            }
        }
        else if (expression instanceof CountFunctionExpression)
        {
            // Rejected wherever it appears, so a caller must handle a lone Count itself before
            // validating.
            throw new UnsupportedOperationException("Count is supported only as the lone entry of a select list");
        }
        else if (expression instanceof FunctionExpression)
        {
            ((FunctionExpression)expression).checkOperands();
        }
        else if (!(expression instanceof LiteralValueExpression || expression instanceof ListExpression))
        {
            throw new IllegalArgumentException("Unresolved expression " + expression.getClass().getSimpleName());
        }
        // Children are checked after their parent, for every kind of node.
        for (final IExpression child : expression.getChildren())
        {
            validate(child, definitions);
        }
    }

    /** The expression's value on the row. */
    public static AllType evaluate(final IExpression expression, final IFeature row)
    {
        // A fresh result bound to the row on every call.
        final AllType result = new AllType(row);
        expression.evaluate(result);
        return result;
    }

    /**
     * True when the condition holds on the row; a null value counts as false.
     *
     * @throws IllegalArgumentException when the value is not a boolean
     */
    public static boolean matches(final IExpression condition, final IFeature row)
    {
        final Object value = evaluate(condition, row).getValue();
        // Null passes this test and gives false below, so a null condition never throws.
        if (value != null && !(value instanceof Boolean))
        {
            throw new IllegalArgumentException(String.format("%s is not a condition", condition));
        }
        return Boolean.TRUE.equals(value);
    }

    /**
     * Compares two values that are not null: numbers by value across the numeric types; a string
     * against a value of another type after converting the string to that type; other values of
     * one class by their natural order (binary values byte by byte).
     *
     * @throws IllegalArgumentException when the values cannot be compared
     */
    public static int compare(final AllType left, final AllType right)
    {
        Object a = left.getValue();
        Object b = right.getValue();
        // Only a string facing a non-string is converted, to the other side's type; two strings
        // compare as strings.
        if (a instanceof String && !(b instanceof String))
        {
            a = FeatureUtilities.convert(a, right.getType());
        }
        else if (b instanceof String && !(a instanceof String))
        {
            b = FeatureUtilities.convert(b, left.getType());
        }
        if (a instanceof Number && b instanceof Number)
        {
            // Two whole numbers compare as long, because doubles lose precision above 2^53:
            // 9007199254740993 and 9007199254740992 are equal as doubles but differ as longs. Any
            // other mix compares as double, where Double.compare puts NaN above everything and
            // -0.0 below 0.0.
            return isWholeNumber((Number)a) && isWholeNumber((Number)b)
                    ? Long.compare(((Number)a).longValue(), ((Number)b).longValue())
                    : Double.compare(((Number)a).doubleValue(), ((Number)b).doubleValue());
        }
        if (a instanceof byte[] && b instanceof byte[])
        {
            // Signed bytes, compared lexicographically; a proper prefix sorts first.
            return Arrays.compare((byte[])a, (byte[])b);
        }
        // The classes must be identical, so a LocalDate against a LocalDateTime reaches the
        // exception below.
        if (a instanceof Comparable && a.getClass() == b.getClass())
        {
            @SuppressWarnings("unchecked")
            final Comparable<Object> comparable = (Comparable<Object>)a;
            return comparable.compareTo(b);
        }
        throw new IllegalArgumentException(String.format("A %s cannot be compared with a %s", left.getType(),
                right.getType()));
    }

    /**
     * The two geometries in one coordinate system: a literal beside a non-literal is transformed
     * into the other's system, otherwise the second into the first's; null when either is null.
     *
     * @throws IllegalArgumentException when a value is not a geometry
     */
    public static IFeatureGeometry[] evaluateGeometries(final IExpression first, final IExpression second,
            final IFeature row)
    {
        final Object a = evaluate(first, row).getValue();
        final Object b = evaluate(second, row).getValue();
        // Nulls are tested before types, so a null operand gives null, not an exception.
        if (a == null || b == null)
        {
            return null;
        }
        if (!(a instanceof IFeatureGeometry) || !(b instanceof IFeatureGeometry))
        {
            throw new IllegalArgumentException(String.format("%s and %s must be geometries", first, second));
        }
        final IFeatureGeometry geometryA = (IFeatureGeometry)a;
        final IFeatureGeometry geometryB = (IFeatureGeometry)b;
        // Only a literal beside a non-literal is moved. Two literals, or two non-literals, move
        // the second into the first's system.
        if (first.getExpressionType() == ExpressionType.CONSTANT && second.getExpressionType() != ExpressionType.CONSTANT)
        {
            return new IFeatureGeometry[] {
                    GeometryUtilities.convertIfNecessary(geometryA, geometryB.getSpatialInfo()), geometryB };
        }
        return new IFeatureGeometry[] {
                geometryA, GeometryUtilities.convertIfNecessary(geometryB, geometryA.getSpatialInfo()) };
    }

    /**
     * True only for MI_Key without children.
     */
    static boolean isKey(final IExpression expression)
    {
        return expression instanceof IdentifierExpression && ((IdentifierExpression)expression).isKey();
    }

    /**
     * Float, Double and every other Number, such as BigInteger, compare through doubleValue.
     */
    static boolean isWholeNumber(final Number number)
    {
        return number instanceof Long || number instanceof Integer || number instanceof Short
                || number instanceof Byte;
    }
}
