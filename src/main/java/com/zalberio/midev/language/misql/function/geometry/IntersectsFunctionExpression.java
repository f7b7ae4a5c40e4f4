/*
 * Publishes one MISql function signature and evaluates it for the row carried in the result: it
 * checks for exactly two children, asks EvaluationSupport for both geometries in one system, and
 * stores a BOOLEAN.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.language.misql.EvaluationSupport;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.FunctionExpression;

/**
 * Intersects(geometry, geometry): true when the geometries intersect, compared in one coordinate
 * system (see EvaluationSupport.evaluateGeometries); false when either is null.
 */
public final class IntersectsFunctionExpression extends FunctionExpression
{
    private static final String[] SIGNATURES = { "Intersects(geometry, geometry)" };

    public IntersectsFunctionExpression()
    {
        super("Intersects", 2);
    }

    public static String[] getMapInfoSQLFunctionSignatures()
    {
        // The clone keeps callers from changing the shared signature array.
        return SIGNATURES.clone();
    }

    @Override
    public AttributeType getValueType()
    {
        return AttributeType.BOOLEAN;
    }

    @Override
    public IExpression getShallowCopy()
    {
        return copyChildrenTo(new IntersectsFunctionExpression());
    }

    @Override
    public void evaluate(final AllType result)
    {
        // The count is checked first, so get(0) and get(1) below always exist.
        checkOperands();
        final IFeatureGeometry[] geometries = EvaluationSupport.evaluateGeometries(getChildren().get(0),
                getChildren().get(1), result.getRow());
        // Null geometries give false instead of an error.
        result.setValue(AttributeType.BOOLEAN,
                geometries != null && geometries[0].getGeometry().intersects(geometries[1].getGeometry()));
    }
}
