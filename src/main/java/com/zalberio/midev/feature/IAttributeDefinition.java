package com.zalberio.midev.feature;

import com.zalberio.midev.geometry.SpatialInfo;

/**
 * Name and type of an attribute.
 */
public interface IAttributeDefinition
{
    /**
     * AttributeDefinitionCollection finds it by this name without regard to case.
     */
    String getName();

    AttributeType getDataType();

    /** The maximum length of a string attribute; 0 when not limited or not a string. */
    int getWidth();

    /** The coordinate system of a geometry attribute; null for other types. */
    SpatialInfo getSpatialInfo();
}
