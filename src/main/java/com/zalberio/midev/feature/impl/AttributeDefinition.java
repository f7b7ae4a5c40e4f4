/*
 * Immutable holder of one attribute's definition. Its constructor is package-private, so only code
 * in this package, such as AttributeDefinitionFactory, creates instances.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.geometry.SpatialInfo;

/**
 * Name, type, width and coordinate system of an attribute; made by AttributeDefinitionFactory.
 */
final class AttributeDefinition implements IAttributeDefinition
{
    /**
     * The name keeps its case as given; lookups by name ignore case in
     * AttributeDefinitionCollection.
     */
    private final String m_name;
    private final AttributeType m_dataType;
    private final int m_width;
    private final SpatialInfo m_spatialInfo;

    /**
     * Arguments are stored unchecked; only the factory drops spatialInfo for non-geometry types,
     * so that rule holds just for factory-made definitions.
     */
    AttributeDefinition(final String name, final AttributeType dataType, final int width,
            final SpatialInfo spatialInfo)
    {
        m_name = name;
        m_dataType = dataType;
        m_width = width;
        m_spatialInfo = spatialInfo;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    @Override
    public AttributeType getDataType()
    {
        return m_dataType;
    }

    @Override
    public int getWidth()
    {
        return m_width;
    }

    @Override
    public SpatialInfo getSpatialInfo()
    {
        return m_spatialInfo;
    }
}
