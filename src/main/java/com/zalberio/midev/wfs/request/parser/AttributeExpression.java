/*
 * Placeholder IExpression that holds only an attribute name and a value type.
 * toIdentifierExpression turns it into a real identifier expression built from the stored name.
 * Its other IExpression methods do no work: no width, coordinate system or expression type, no
 * evaluation and no children.
 */
package com.zalberio.midev.wfs.request.parser;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.ExpressionFactory;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.IExpression;

import java.util.Collections;
import java.util.List;

/*
 * attribute expression is a dummy IExpression to be used in second pass of filter parsing
 */
public class AttributeExpression implements IExpression
{

    private final String m_name;
    private final AttributeType m_type;

    public AttributeExpression( final String name, final AttributeType type )
    {
        m_name = name;
        m_type = type;
    }

    public boolean isResolved()
    {
        // Always false, so anything checking resolution treats this placeholder as still needing
        // replacement.
        return false;
    }

    public void verifySemantics()
    {
    }

    @Override
    public AttributeType getValueType()
    {
        return m_type;
    }

    public int getValueWidth()
    {
        // -1 stands for "no width" here, since the placeholder has no value.
        return -1;
    }

    public CoordSys getValueCSys()
    {
        return null;
    }

    public ExpressionType getExpressionType()
    {
        return null;
    }

    public boolean isDeterministic()
    {
        return true;
    }

    public void evaluate( final AllType result )
    {
    }

    @Override
    public IExpression getShallowCopy()
    {
        // A new instance with the same name and type; both fields are final, so sharing them is
        // harmless.
        return new AttributeExpression( m_name, m_type );
    }

    @Override
    public List<IExpression> getChildren()
    {
        return Collections.emptyList();
    }

    public IExpression toIdentifierExpression()
    {
        // Only the name is passed on; the stored type is dropped in the identifier expression.
        return ExpressionFactory.createIdentifierExpression( m_name );
    }
}
