package com.zalberio.midev.table;

import com.zalberio.midev.data.ITable;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.util.FeatureUtilities;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;

import java.util.Optional;

public final class TableUtilities
{
    private TableUtilities() { }

    /** The spatial info of the table's first geometry attribute. */
    public static Optional<SpatialInfo> getSpatialInfo(final ITableMetadata metadata)
    {
        final String name = FeatureUtilities.getDefaultGeometryName(metadata.getAttributeDefinitions());
        // The name comes from the same definitions, so the lookup finds it. A geometry attribute
        // without spatial info gives empty.
        return name == null ? Optional.empty()
                : Optional.ofNullable(metadata.getAttributeDefinitions().get(name).getSpatialInfo());
    }

    public static Optional<Envelope> getEnvelope(final ITableMetadata metadata)
    {
        // A table without an envelope gives empty.
        return Optional.ofNullable(metadata.getEnvelope());
    }

    /**
     * The name of a geometry attribute: the preferred one when it is a geometry attribute,
     * otherwise the first; null when the table has none.
     */
    public static String getGeometryAttributeName(final String preferredName, final ITable table)
    {
        if (preferredName != null)
        {
            final IAttributeDefinition preferred = table.getMetadata().getAttributeDefinitions().get(preferredName);
            // A preferred name that is missing or not a geometry attribute falls back to the first
            // geometry attribute instead of failing.
            if (preferred != null && preferred.getDataType() == AttributeType.FEATURE_GEOMETRY)
            {
                return preferred.getName();
            }
        }
        return FeatureUtilities.getDefaultGeometryName(table.getMetadata().getAttributeDefinitions());
    }
}
