package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;

import java.util.List;

/**
 * A node of the MISql expression tree. See ExpressionFactory for the forms.
 */
public interface IExpression
{
    /** The type of the value, when known before evaluation; else null. */
    AttributeType getValueType();

    /**
     * A new node with its own child list that holds the same child nodes.
     */
    IExpression getShallowCopy();

    /** The children, modifiable. */
    List<IExpression> getChildren();

    ExpressionType getExpressionType();

    /** Evaluates on result.getRow() and sets result's value. */
    void evaluate(AllType result);
}
