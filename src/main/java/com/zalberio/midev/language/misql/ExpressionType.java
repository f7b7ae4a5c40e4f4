/*
 * Kinds of expression node, as each IExpression reports through getExpressionType.
 */
package com.zalberio.midev.language.misql;

public enum ExpressionType
{
    CONSTANT, IDENTIFIER, LIST, FUNCTION
}
