/*
 * Offers the same lookups as IResourceProvider but returns extended feature types that also carry
 * a namespace and a table; CachedWFSFeatureTypeProvider both implements it and wraps an instance
 * of it.
 */
package com.zalberio.midev.wfs;

import com.zalberio.midev.data.ITable;

import java.util.List;
import java.util.Optional;

/**
 * Resource provider with extended functionality.
 */
public interface IWFSFeatureTypeExtendedProvider {
    List<ITable> getTables(List<String> resourceNames);
    ITable getTable(String resourceName);

    List<IWFSFeatureTypeExtended> getFeatureTypes();
    Optional<IWFSFeatureTypeExtended> getFeatureType(String name);
    Optional<IWFSFeatureTypeExtended> getFeatureType(String name, String namespaceIdentifier);
}
