package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.geometry.SpatialInfo;

public final class AttributeDefinitionFactory
{
    private AttributeDefinitionFactory() { }

    public static IAttributeDefinition createIntegerAttributeDefinition(String name) { throw new UnsupportedOperationException("not implemented yet"); }

    /** @param width the maximum length of a string, 0 for none; spatialInfo only for geometry */
    public static IAttributeDefinition createAttributeDefinition(String name, AttributeType type, int width, SpatialInfo spatialInfo) { throw new UnsupportedOperationException("not implemented yet"); }
}
