/*
 * Holds the ordered attribute definitions that describe a feature; CollectionMetadata extends it
 * to add an envelope.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

import java.util.Arrays;

public class FeatureMetadata implements IFeatureMetadata
{
    private final AttributeDefinitionCollection m_attributeDefinitions;

    public FeatureMetadata(final IAttributeDefinition... attributes)
    {
        // Arrays.asList only wraps the varargs array, but AttributeDefinitionCollection copies the
        // list, so later changes to the array do not reach this metadata.
        this(new AttributeDefinitionCollection(Arrays.asList(attributes)));
    }

    public FeatureMetadata(final AttributeDefinitionCollection attributeDefinitions)
    {
        m_attributeDefinitions = attributeDefinitions;
    }

    @Override
    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        return m_attributeDefinitions;
    }
}
