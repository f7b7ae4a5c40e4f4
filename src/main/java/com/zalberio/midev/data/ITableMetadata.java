package com.zalberio.midev.data;

import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;

public interface ITableMetadata
{
    AttributeDefinitionCollection getAttributeDefinitions();

    /**
     * Tells whether features are keyed by a column or by their row number.
     */
    PrimaryKeyMetadata getPrimaryKeyMetadata();

    /** The extent of the table's geometries; null when it has none. */
    Envelope getEnvelope();
}
