/*
 * Gives the attribute definitions that describe a feature's values.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

public interface IFeatureMetadata
{
    AttributeDefinitionCollection getAttributeDefinitions();
}
