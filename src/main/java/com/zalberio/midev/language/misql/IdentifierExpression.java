package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.AttributeNotFoundException;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.impl.AllType;

import java.util.ArrayList;
import java.util.List;

/**
 * An identifier. Without children it names a column of the row (case-insensitive), or the row's
 * key as text when it is MI_Key; with children it is the operator of that name applied to them
 * (see ExpressionFactory).
 */
public final class IdentifierExpression implements IExpression
{
    /**
     * Compared ignoring case, so "mi_key" also names the key.
     */
    private static final String KEY = "MI_Key";

    private final String m_name;
    private final List<IExpression> m_children = new ArrayList<>();

    IdentifierExpression(final String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }

    /** True when it names the row's key. */
    public boolean isKey()
    {
        // With children, the name is an operator, even when it reads MI_Key.
        return m_children.isEmpty() && KEY.equalsIgnoreCase(m_name);
    }

    /** BOOLEAN for the operators that are conditions; else null. */
    @Override
    public AttributeType getValueType()
    {
        // The operator is looked up by name on every call.
        return m_children.isEmpty() ? null : Operator.forName(m_name).getValueType();
    }

    @Override
    public IExpression getShallowCopy()
    {
        final IdentifierExpression copy = new IdentifierExpression(m_name);
        // A new list that holds the same child nodes.
        copy.m_children.addAll(m_children);
        return copy;
    }

    @Override
    public List<IExpression> getChildren()
    {
        return m_children;
    }

    @Override
    public ExpressionType getExpressionType()
    {
        return ExpressionType.IDENTIFIER;
    }

    @Override
    public void evaluate(final AllType result)
    {
        if (!m_children.isEmpty())
        {
            Operator.forName(m_name).evaluate(m_children, result);
            return;
        }
        final IFeature row = result.getRow();
        // Only column and key references need a row; operators hand the result to the operator.
        if (row == null)
        {
            throw new IllegalStateException(String.format("Identifier '%s' evaluated without a row", m_name));
        }
        if (isKey())
        {
            // A null key gives a null value, still typed STRING.
            result.setValue(AttributeType.STRING, row.getKey() != null ? row.getKey().toString() : null);
            return;
        }
        // Looked up in the row's own metadata on every call, so passing validate against another
        // definition collection does not guarantee a match here.
        final IAttributeDefinition definition = row.getMetadata().getAttributeDefinitions().get(m_name);
        if (definition == null)
        {
            throw new AttributeNotFoundException(m_name);
        }
        // Typed by the column definition, not by the class of the value.
        result.setValue(definition.getDataType(), row.getValue(m_name));
    }

    @Override
    public String toString()
    {
        // An operator prints as its name followed by its children, e.g. "=[A, 5]".
        return m_children.isEmpty() ? m_name : m_name + m_children;
    }
}
