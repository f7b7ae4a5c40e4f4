/*
 * Checks how condition trees are evaluated against one fixed feature: LIKE matching, comparisons
 * across value types, null handling and the logical operators. Each tree is built with op, where
 * the operator is an identifier expression whose children are the operands. holds passes the tree
 * and the row m_row to EvaluationSupport.matches. Two cases use EvaluationSupport.evaluate
 * instead, to read the value an arithmetic tree gives.
 */
package com.zalberio.midev.language.misql;

import static com.zalberio.midev.language.misql.ExpressionFactory.createIdentifierExpression;
import static com.zalberio.midev.language.misql.ExpressionFactory.createLiteralValueExpression;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.impl.Key;

import org.junit.jupiter.api.Test;

class ExpressionRulesTest
{
    /**
     * Built by row() as a field initializer, so each test instance gets its own feature.
     */
    private final Feature m_row = row();

    /** NAME "100%_a", POP 42, SIZE null, key "007". */
    private static Feature row()
    {
        // The three definitions fix the indexes used below: NAME 0, POP 1 and SIZE 2. SIZE is
        // never set, and the tests rely on it reading as null.
        final Feature row = new Feature(new FeatureMetadata(
                AttributeDefinitionFactory.createAttributeDefinition("NAME", AttributeType.STRING, 0, null),
                AttributeDefinitionFactory.createIntegerAttributeDefinition("POP"),
                AttributeDefinitionFactory.createAttributeDefinition("SIZE", AttributeType.DOUBLE, 0, null)));
        // The value holds a literal '%' and '_' so that the LIKE tests can tell wildcards from
        // escaped characters.
        row.setValue(0, "100%_a");
        row.setInt(1, 42);
        row.setKey(new Key("007"));
        return row;
    }

    /**
     * Operands that are already expressions are added as they are, and anything else is wrapped as
     * a literal; a null operand is not an instance of IExpression, so it becomes a null literal.
     * For example, op("=", col("POP"), "42") gives "=" with the children POP and the literal "42".
     */
    private static IExpression op(final String name, final Object... operands)
    {
        final IExpression expression = createIdentifierExpression(name);
        for (final Object operand : operands)
        {
            expression.getChildren().add(operand instanceof IExpression ? (IExpression)operand
                    : createLiteralValueExpression(operand));
        }
        return expression;
    }

    /**
     * A column reference is an identifier expression with no children.
     */
    private static IExpression col(final String name)
    {
        return createIdentifierExpression(name);
    }

    private boolean holds(final IExpression condition)
    {
        return EvaluationSupport.matches(condition, m_row);
    }

    @Test
    void likeMatchesWildcardsAndEscapedCharacters()
    {
        // '1' matches '1', '_' takes the first '0', '0' matches the second '0', and '%' takes the
        // rest, "%_a".
        assertTrue(holds(op("LIKE", col("NAME"), "1_0%")));
        // With no trailing '%', the pattern must cover all six characters, but it covers only
        // three.
        assertFalse(holds(op("LIKE", col("NAME"), "1_0")));
        // With '!' as the escape character, "!%" and "!_" stand for the characters themselves, so
        // the pattern equals the value exactly.
        assertTrue(holds(op("LIKE", col("NAME"), "100!%!_a", "!")));
        // The escaped '_' must match the third character, which is '0', so the match fails.
        assertFalse(holds(op("LIKE", col("NAME"), "10!_%", "!")));
        // Matching is case sensitive: 'a' does not match 'A'.
        assertFalse(holds(op("LIKE", col("NAME"), "100%_A")));
        assertTrue(holds(op("LIKE", op("UPPER", col("NAME")), op("UPPER", "100%_A"))));
        // The integer 42 is matched as the text "42".
        assertTrue(holds(op("LIKE", col("POP"), "4_")));
    }

    @Test
    void comparesAcrossTypesAndNeverMatchesANullOperand()
    {
        // Bounds are inclusive and may be of mixed types: 42 lies in [42L, 42.5].
        assertTrue(holds(op("BETWEEN", col("POP"), 42L, 42.5)));
        assertFalse(holds(op("BETWEEN", col("POP"), 43, 50)));
        assertTrue(holds(op("=", col("POP"), "42")));
        // The comparison is numeric: 9 < 42 holds, whereas the text "9" would sort after "42".
        assertTrue(holds(op("<", "9", col("POP"))));
        assertTrue(holds(op("=", col("MI_Key"), "007")));
        // The key "007" is not equal to the integer 7, so the key is not turned into a number.
        assertFalse(holds(op("=", col("MI_Key"), 7)));
        assertTrue(holds(op("<>", col("NAME"), "x")));
        // A text that cannot be read as a number cannot be compared with an integer column, and
        // the comparison throws instead of returning false.
        assertThrows(IllegalArgumentException.class, () -> holds(op("=", col("POP"), "many")));

        assertTrue(holds(op("IS NULL", col("SIZE"))));
        assertFalse(holds(op("IS NULL", col("POP"))));
        // A null operand never matches, not even against itself.
        assertFalse(holds(op("=", col("SIZE"), col("SIZE"))));
        assertFalse(holds(op("<>", col("SIZE"), 1)));
        assertFalse(holds(op("BETWEEN", col("POP"), null, 50)));
        // The null operand decides this case before the list is looked at, even though the list is
        // empty.
        assertFalse(holds(op("IN", col("SIZE"), ExpressionFactory.createListExpression())));
        // Arithmetic with a null operand gives null rather than failing.
        assertEquals(null, EvaluationSupport.evaluate(op("+", col("SIZE"), 1), m_row).getValue());
        // 42 * 2 gives 84 as a Long.
        assertEquals(84L, EvaluationSupport.evaluate(op("*", col("POP"), 2), m_row).getValue());
    }

    @Test
    void combinesConditionsWithNullCountingAsFalse()
    {
        final IExpression isTrue = op("=", 1, 1);
        final IExpression isFalse = op("=", 1, 2);
        final IExpression isNullComparison = op("=", col("SIZE"), 1);
        assertTrue(holds(op("AND", isTrue, isTrue, isTrue)));
        assertFalse(holds(op("AND", isTrue, isFalse)));
        // OR takes any number of operands, and a null comparison counts as false, so the third
        // operand decides the result.
        assertTrue(holds(op("OR", isFalse, isNullComparison, isTrue)));
        assertFalse(holds(op("OR", isFalse, isNullComparison)));
        // NOT of a null comparison is true: the null is taken as false before it is negated.
        assertTrue(holds(op("NOT", isNullComparison)));
        // Operator names are matched without regard to case.
        assertTrue(holds(op("not", op("and", isTrue, isFalse))));
        // AND needs at least two operands.
        assertThrows(IllegalArgumentException.class, () -> holds(op("AND", isTrue)));
        assertThrows(IllegalArgumentException.class, () -> holds(op("XOR", isTrue, isFalse)));
        // NOT accepts only a condition, not a string column.
        assertThrows(IllegalArgumentException.class, () -> holds(op("NOT", col("NAME"))));
    }
}
