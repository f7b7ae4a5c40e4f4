package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

public class FeatureMetadata implements IFeatureMetadata
{
    public FeatureMetadata(IAttributeDefinition... attributes) { throw new UnsupportedOperationException("not implemented yet"); }

    @Override public AttributeDefinitionCollection getAttributeDefinitions() { throw new UnsupportedOperationException("not implemented yet"); }
}
