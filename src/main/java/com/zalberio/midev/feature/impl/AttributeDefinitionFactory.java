/*
 * Creates attribute definitions; it is the public way to obtain AttributeDefinition instances from
 * outside this package.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.geometry.SpatialInfo;

public final class AttributeDefinitionFactory
{
    private AttributeDefinitionFactory() { }

    public static IAttributeDefinition createIntegerAttributeDefinition(final String name)
    {
        // An INTEGER attribute with no width limit and no coordinate system.
        return new AttributeDefinition(name, AttributeType.INTEGER, 0, null);
    }

    /** @param width the maximum length of a string, 0 for none; spatialInfo only for geometry */
    public static IAttributeDefinition createAttributeDefinition(final String name, final AttributeType type,
            final int width, final SpatialInfo spatialInfo)
    {
        // A spatialInfo given for any other type is dropped, so getSpatialInfo is null except for
        // geometry attributes.
        return new AttributeDefinition(name, type, width, type == AttributeType.FEATURE_GEOMETRY ? spatialInfo : null);
    }
}
