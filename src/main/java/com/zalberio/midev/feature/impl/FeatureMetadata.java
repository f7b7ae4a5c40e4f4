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
        m_attributeDefinitions = new AttributeDefinitionCollection(Arrays.asList(attributes));
    }

    @Override
    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        return m_attributeDefinitions;
    }
}
