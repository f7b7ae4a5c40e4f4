package com.zalberio.midev.tabledepot;

import com.zalberio.midev.data.ITable;

import java.nio.file.Path;

/**
 * Loads the in-memory table that a mi:NamedTable resource file describes:
 * <pre>
 * &lt;mi:NamedTable xmlns:mi="http://www.zalberio.com/midev/repository"&gt;
 *   &lt;mi:DataFile&gt;cities.csv&lt;/mi:DataFile&gt;              (beside the resource; header row)
 *   &lt;mi:KeyColumn&gt;ID&lt;/mi:KeyColumn&gt;                   (optional)
 *   &lt;mi:GeometryColumn coordSys="EPSG:4326"&gt;GEOM&lt;/mi:GeometryColumn&gt;  (optional; WKT)
 *   &lt;mi:Columns&gt;
 *     &lt;mi:Column name="ID" type="INTEGER"/&gt;
 *     &lt;mi:Column name="NAME" type="STRING" width="40"/&gt;
 *     &lt;mi:Column name="GEOM" type="FEATURE_GEOMETRY"/&gt;
 *   &lt;/mi:Columns&gt;
 * &lt;/mi:NamedTable&gt;
 * </pre>
 * Types are AttributeType names.
 */
public final class TableDepot
{
    /** @throws IllegalArgumentException naming the file and the cause when it cannot be loaded */
    public ITable load(Path resourceFile) { throw new UnsupportedOperationException("not implemented yet"); }
}
