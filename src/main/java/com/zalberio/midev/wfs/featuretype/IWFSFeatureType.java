package com.zalberio.midev.wfs.featuretype;

import java.util.List;

/**
 * A feature type served over a named table.
 */
public interface IWFSFeatureType
{
    /**
     * The schema's element name; with "Type" appended it names the complex type, so "roads" gives
     * "roadsType".
     */
    String getName();

    String getTitle();

    String getAbstract();

    List<String> getKeywords();

    /** WFS 1.1.0 operation names; empty for the list's default. */
    List<String> getOperations();

    /** "minx,miny,maxx,maxy", or empty to use the table's extent. */
    String getLatLongBoundingBox();

    /** The repository path of the named table. */
    String getResourceURL();

    /** The columns served; empty serves all of the table's. */
    List<WFSColumnDefinition> getColumns();

    boolean shouldWriteFeatureBounds();

    String getNamespaceIdentifier();
}
