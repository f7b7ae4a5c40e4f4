package com.zalberio.midev.table;

import com.zalberio.midev.data.ITable;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;

import java.util.Optional;

public final class TableUtilities
{
    private TableUtilities() { }

    /** The spatial info of the table's first geometry attribute. */
    public static Optional<SpatialInfo> getSpatialInfo(ITableMetadata metadata) { throw new UnsupportedOperationException("not implemented yet"); }

    public static Optional<Envelope> getEnvelope(ITableMetadata metadata) { throw new UnsupportedOperationException("not implemented yet"); }

    /**
     * The name of a geometry attribute: the preferred one when it is a geometry attribute,
     * otherwise the first; null when the table has none.
     */
    public static String getGeometryAttributeName(String preferredName, ITable table) { throw new UnsupportedOperationException("not implemented yet"); }
}
