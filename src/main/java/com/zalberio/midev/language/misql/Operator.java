/*
 * Evaluates MISql operators for one row: evaluate checks the operand count, evaluates operands
 * through EvaluationSupport against the row carried in the result, and writes the outcome back
 * into that same result. Depending on the operator, it short-circuits AND and OR, compares values
 * (all as text when an operand is a key), matches LIKE patterns by turning them into regular
 * expressions, does arithmetic, or tests a spatial relation between two geometries. A null operand
 * value makes comparisons, IN, LIKE and the distance tests false rather than raising. forName
 * finds an operator by its upper-cased name in a table built once when the enum loads.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.util.FeatureUtilities;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.locationtech.jts.geom.Geometry;

/**
 * The operators that an identifier with children applies, by name (case-insensitive), with the
 * numbers of operands they take.
 */
enum Operator
{
    /**
     * AND and OR take two or more operands; Integer.MAX_VALUE as the upper bound is what makes
     * check word its message as "2 or more".
     */
    AND("AND", 2, Integer.MAX_VALUE),
    OR("OR", 2, Integer.MAX_VALUE),
    NOT("NOT", 1, 1),
    EQUAL("=", 2, 2),
    NOT_EQUAL("<>", 2, 2),
    LESS("<", 2, 2),
    LESS_OR_EQUAL("<=", 2, 2),
    GREATER(">", 2, 2),
    GREATER_OR_EQUAL(">=", 2, 2),
    /**
     * LIKE's optional third operand is the escape character.
     */
    LIKE("LIKE", 2, 3),
    BETWEEN("BETWEEN", 3, 3),
    /**
     * The name holds a space, so forName finds this operator only from "IS NULL" with one space,
     * in any case.
     */
    IS_NULL("IS NULL", 1, 1),
    /**
     * The second operand must be a LIST expression whose children are the candidates; check
     * enforces this.
     */
    IN("IN", 2, 2),
    ADD("+", 2, 2),
    SUBTRACT("-", 2, 2),
    MULTIPLY("*", 2, 2),
    DIVIDE("/", 2, 2),
    UPPER("UPPER", 1, 1),
    CONTAINS("CONTAINS", 2, 2),
    WITHIN("WITHIN", 2, 2),
    DISJOINT("DISJOINT", 2, 2),
    TOUCHES("TOUCHES", 2, 2),
    CROSSES("CROSSES", 2, 2),
    OVERLAPS("OVERLAPS", 2, 2),
    EQUALS("EQUALS", 2, 2),
    /**
     * DWITHIN and BEYOND take two geometries and a distance; relate switches to a ground distance
     * whenever a fourth operand is present.
     */
    DWITHIN("DWITHIN", 3, 4),
    BEYOND("BEYOND", 3, 4);

    /**
     * Keys are the declared names, all upper case, so lookups must upper-case the name they are
     * given.
     */
    private static final Map<String, Operator> BY_NAME = new HashMap<>();

    static
    {
        for (final Operator operator : values())
        {
            // The names are unique across the constants, so no entry is overwritten.
            BY_NAME.put(operator.m_name, operator);
        }
    }

    private final String m_name;
    private final int m_minOperands;
    private final int m_maxOperands;

    Operator(final String name, final int minOperands, final int maxOperands)
    {
        m_name = name;
        m_minOperands = minOperands;
        m_maxOperands = maxOperands;
    }

    /** @throws IllegalArgumentException when no operator has the name */
    static Operator forName(final String name)
    {
        // Locale.ROOT keeps the upper-casing independent of the default locale; a null name throws
        // NullPointerException here.
        final Operator operator = BY_NAME.get(name.toUpperCase(Locale.ROOT));
        if (operator == null)
        {
            throw new IllegalArgumentException(String.format("Unknown operator '%s'", name));
        }
        return operator;
    }

    /** BOOLEAN for the conditions; null for arithmetic and UPPER, whose type follows the operands. */
    AttributeType getValueType()
    {
        // Comparisons, LIKE, IN, IS NULL, NOT, AND, OR and the spatial predicates fall to default
        // and report BOOLEAN.
        switch (this)
        {
            case ADD:
            case SUBTRACT:
            case MULTIPLY:
            case DIVIDE:
            case UPPER:
                return null;
            default:
                return AttributeType.BOOLEAN;
        }
    }

    /** @throws IllegalArgumentException when the operands are not as the operator takes them */
    void check(final List<IExpression> operands)
    {
        // Message examples: BETWEEN with two operands gives "takes 3 operands, not 2"; LIKE with
        // four gives "takes 2 to 3 operands, not 4"; OR with one gives "takes 2 or more operands,
        // not 1".
        if (operands.size() < m_minOperands || operands.size() > m_maxOperands)
        {
            throw new IllegalArgumentException(String.format("Operator '%s' takes %s operands, not %d", m_name,
                    m_minOperands == m_maxOperands ? m_minOperands
                            : m_maxOperands == Integer.MAX_VALUE ? m_minOperands + " or more"
                                    : m_minOperands + " to " + m_maxOperands,
                    operands.size()));
        }
        // This runs after the count check, so get(1) exists whenever the operator is IN.
        if (this == IN && operands.get(1).getExpressionType() != ExpressionType.LIST)
        {
            throw new IllegalArgumentException("The second operand of IN must be a list");
        }
    }

    void evaluate(final List<IExpression> operands, final AllType result)
    {
        // The count is checked before any operands.get below, so the fixed indexes used by each
        // case cannot go out of range.
        check(operands);
        // The row under test travels inside the result; every operand is evaluated against it.
        final IFeature row = result.getRow();
        switch (this)
        {
            case AND:
                for (final IExpression operand : operands)
                {
                    // AND stops at the first operand that does not match, so with AND(a, b, c) and
                    // b false, c is never evaluated.
                    if (!EvaluationSupport.matches(operand, row))
                    {
                        setBoolean(result, false);
                        return;
                    }
                }
                setBoolean(result, true);
                return;
            case OR:
                for (final IExpression operand : operands)
                {
                    // OR mirrors AND: the first matching operand ends the loop with true.
                    if (EvaluationSupport.matches(operand, row))
                    {
                        setBoolean(result, true);
                        return;
                    }
                }
                setBoolean(result, false);
                return;
            case NOT:
                setBoolean(result, !EvaluationSupport.matches(operands.get(0), row));
                return;
            case EQUAL:
            case NOT_EQUAL:
            case LESS:
            case LESS_OR_EQUAL:
            case GREATER:
            case GREATER_OR_EQUAL:
            // BETWEEN shares the comparison path; compare tells it apart by this.
            case BETWEEN:
                setBoolean(result, compare(evaluateOperands(operands, row)));
                return;
            case IN:
                setBoolean(result, in(operands, row));
                return;
            case LIKE:
                setBoolean(result, like(operands, row));
                return;
            case IS_NULL:
                // IS NULL evaluates without any text conversion and is true only when the value
                // itself is null.
                setBoolean(result, EvaluationSupport.evaluate(operands.get(0), row).isNull());
                return;
            case ADD:
            case SUBTRACT:
            case MULTIPLY:
            case DIVIDE:
                // Both operands are evaluated before calculate, which handles nulls and
                // non-numbers.
                calculate(EvaluationSupport.evaluate(operands.get(0), row),
                        EvaluationSupport.evaluate(operands.get(1), row), result);
                return;
            case UPPER:
                final AllType value = EvaluationSupport.evaluate(operands.get(0), row);
                // UPPER changes only strings; any other value, null included, passes through with
                // its own type.
                if (value.getValue() instanceof String)
                {
                    result.setValue(AttributeType.STRING, ((String)value.getValue()).toUpperCase(Locale.ROOT));
                }
                else
                {
                    result.setValue(value.getType(), value.getValue());
                }
                return;
            default:
                // Only the spatial predicates reach here: CONTAINS, WITHIN, DISJOINT, TOUCHES,
                // CROSSES, OVERLAPS, EQUALS, DWITHIN and BEYOND.
                setBoolean(result, relate(operands, row));
        }
    }

    private static void setBoolean(final AllType result, final boolean value)
    {
        result.setValue(AttributeType.BOOLEAN, value);
    }

    /** The operands' values; all as text when one operand is MI_Key. */
    private static AllType[] evaluateOperands(final List<IExpression> operands, final IFeature row)
    {
        // One key operand turns every operand to text, so a key compared with the number 12 is
        // compared against 12 converted to a STRING value.
        final boolean asText = operands.stream().anyMatch(EvaluationSupport::isKey);
        final AllType[] values = new AllType[operands.size()];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = evaluateOperand(operands.get(i), row, asText);
        }
        return values;
    }

    private static AllType evaluateOperand(final IExpression operand, final IFeature row, final boolean asText)
    {
        final AllType value = EvaluationSupport.evaluate(operand, row);
        // The conversion changes the value returned by evaluate in place; values already of type
        // STRING are left as they are.
        if (asText && value.getType() != AttributeType.STRING)
        {
            value.setValue(AttributeType.STRING, FeatureUtilities.convert(value.getValue(), AttributeType.STRING));
        }
        return value;
    }

    private boolean compare(final AllType[] values)
    {
        for (final AllType value : values)
        {
            // Any null operand makes every comparison false, NOT_EQUAL and BETWEEN included.
            if (value.isNull())
            {
                return false;
            }
        }
        if (this == BETWEEN)
        {
            // values[0] is the tested value and values[1] and values[2] the inclusive bounds: 5
            // BETWEEN 1 AND 5 gives compare(1, 5) <= 0 and compare(5, 5) <= 0, so true.
            return EvaluationSupport.compare(values[1], values[0]) <= 0
                    && EvaluationSupport.compare(values[0], values[2]) <= 0;
        }
        final int comparison = EvaluationSupport.compare(values[0], values[1]);
        switch (this)
        {
            case EQUAL: return comparison == 0;
            case NOT_EQUAL: return comparison != 0;
            case LESS: return comparison < 0;
            case LESS_OR_EQUAL: return comparison <= 0;
            case GREATER: return comparison > 0;
            // GREATER_OR_EQUAL is the only constant still left to reach this default.
            default: return comparison >= 0;
        }
    }

    private static boolean in(final List<IExpression> operands, final IFeature row)
    {
        // Unlike evaluateOperands, only the left operand decides text mode here, and the list
        // items follow that choice.
        final boolean asText = EvaluationSupport.isKey(operands.get(0));
        final AllType value = evaluateOperand(operands.get(0), row, asText);
        if (value.isNull())
        {
            return false;
        }
        // Null items are skipped rather than matched, and an empty list gives false.
        for (final IExpression item : operands.get(1).getChildren())
        {
            final AllType itemValue = evaluateOperand(item, row, asText);
            if (!itemValue.isNull() && EvaluationSupport.compare(value, itemValue) == 0)
            {
                return true;
            }
        }
        return false;
    }

    /** LIKE: % matches any run of characters, _ one character, the escape makes the next one plain. */
    private static boolean like(final List<IExpression> operands, final IFeature row)
    {
        final AllType value = EvaluationSupport.evaluate(operands.get(0), row);
        // A null pattern gives false before the type check, so only a non-null non-string pattern
        // throws.
        final Object pattern = EvaluationSupport.evaluate(operands.get(1), row).getValue();
        if (value.isNull() || pattern == null)
        {
            return false;
        }
        if (!(pattern instanceof String))
        {
            throw new IllegalArgumentException("The pattern of LIKE must be a string");
        }
        Character escape = null;
        if (operands.size() == 3)
        {
            // A null escape value means no escape; text of any length other than one throws.
            final Object escapeValue = EvaluationSupport.evaluate(operands.get(2), row).getValue();
            if (escapeValue != null)
            {
                final String escapeText = escapeValue.toString();
                if (escapeText.length() != 1)
                {
                    throw new IllegalArgumentException("The escape of LIKE must be one character");
                }
                escape = escapeText.charAt(0);
            }
        }
        // The tested value is converted to text, so numbers can also be matched against a pattern.
        final String text = (String)FeatureUtilities.convert(value.getValue(), AttributeType.STRING);
        // The pattern is compiled again on each evaluation, and matches() needs the whole text to
        // match: "ab%" matches "abc" but not "xabc".
        return toRegex((String)pattern, escape).matcher(text).matches();
    }

    private static Pattern toRegex(final String pattern, final Character escape)
    {
        final StringBuilder regex = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++)
        {
            final char c = pattern.charAt(i);
            // An escape as the last character has nothing to escape and falls through to the other
            // branches.
            if (escape != null && c == escape && i + 1 < pattern.length())
            {
                // ++i consumes the escaped character so the loop skips it; quoting keeps it
                // literal even when it is % or _: "50\%" with escape '\' matches only the text
                // "50%".
                regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
            }
            else if (c == '%')
            {
                regex.append(".*");
            }
            else if (c == '_')
            {
                regex.append('.');
            }
            else
            {
                // Quoting each plain character keeps regex metacharacters such as '.' or '('
                // literal.
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        // DOTALL lets % and _ match line breaks too.
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }

    /**
     * Whole numbers give a LONG_INTEGER, other numbers and every division a DOUBLE; a null operand
     * gives null.
     */
    private void calculate(final AllType left, final AllType right, final AllType result)
    {
        if (left.isNull() || right.isNull())
        {
            // A null result keeps the DOUBLE type for division and no type for the other three.
            result.setValue(this == DIVIDE ? AttributeType.DOUBLE : null, null);
            return;
        }
        if (!(left.getValue() instanceof Number) || !(right.getValue() instanceof Number))
        {
            throw new IllegalArgumentException(String.format("Operator '%s' takes numbers, not %s and %s", m_name,
                    left.getType(), right.getType()));
        }
        final Number a = (Number)left.getValue();
        final Number b = (Number)right.getValue();
        // Division always takes the double path, so 7 / 2 gives DOUBLE 3.5, while 7 + 2 gives
        // LONG_INTEGER 9 when isWholeNumber accepts both.
        if (this != DIVIDE && EvaluationSupport.isWholeNumber(a) && EvaluationSupport.isWholeNumber(b))
        {
            final long x = a.longValue();
            final long y = b.longValue();
            // DIVIDE never reaches this branch, so the nested conditional only chooses among +, -
            // and *.
            result.setValue(AttributeType.LONG_INTEGER, this == ADD ? x + y : this == SUBTRACT ? x - y : x * y);
        }
        else
        {
            final double x = a.doubleValue();
            final double y = b.doubleValue();
            // Division by zero follows double arithmetic and gives an infinity or NaN instead of
            // an exception.
            result.setValue(AttributeType.DOUBLE,
                    this == ADD ? x + y : this == SUBTRACT ? x - y : this == MULTIPLY ? x * y : x / y);
        }
    }

    /**
     * The spatial predicates, on the geometries in one system (see
     * EvaluationSupport.evaluateGeometries); a distance is in that system's units, or in metres on
     * the ground when the unit 'm' follows it.
     */
    private boolean relate(final List<IExpression> operands, final IFeature row)
    {
        // A null result makes every spatial predicate false, DISJOINT and BEYOND included.
        final IFeatureGeometry[] geometries = EvaluationSupport.evaluateGeometries(operands.get(0), operands.get(1), row);
        if (geometries == null)
        {
            return false;
        }
        final Geometry a = geometries[0].getGeometry();
        final Geometry b = geometries[1].getGeometry();
        switch (this)
        {
            case CONTAINS: return a.contains(b);
            case WITHIN: return a.within(b);
            case DISJOINT: return a.disjoint(b);
            case TOUCHES: return a.touches(b);
            case CROSSES: return a.crosses(b);
            case OVERLAPS: return a.overlaps(b);
            // equalsTopo compares the point sets, so the same shape with its vertices in another
            // order is still equal.
            case EQUALS: return a.equalsTopo(b);
            default:
                // Only DWITHIN and BEYOND reach this default; the distance is the third operand,
                // evaluated against the row.
                final Object distance = EvaluationSupport.evaluate(operands.get(2), row).getValue();
                if (distance == null)
                {
                    return false;
                }
                if (!(distance instanceof Number))
                {
                    throw new IllegalArgumentException(String.format("The distance of %s must be a number", m_name));
                }
                final double value = ((Number)distance).doubleValue();
                // The mere presence of a fourth operand selects the ground distance, and its value
                // is not evaluated here; otherwise isWithinDistance works in the geometries' own
                // units.
                final boolean within = operands.size() == 4
                        ? GeometryUtilities.isWithinGroundDistance(geometries[0], geometries[1], value)
                        : a.isWithinDistance(b, value);
                // BEYOND is exactly the negation of DWITHIN for the same operands and distance.
                return this == DWITHIN ? within : !within;
        }
    }
}
