/*
 * Looks up tables and WFS feature types by name, with an overload that also takes a namespace
 * identifier; feature type lookups report absence through Optional.
 */
package com.zalberio.midev.wfs;

import com.zalberio.midev.data.ITable;
import com.zalberio.midev.wfs.featuretype.IWFSFeatureType;

import java.util.List;
import java.util.Optional;

public interface IResourceProvider {
	List<ITable> getTables(List<String> resourceNames);
	ITable getTable(String resourceName);
	List<IWFSFeatureType> getFeatureTypes();
	Optional<IWFSFeatureType> getFeatureType(String name);
	Optional<IWFSFeatureType> getFeatureType(String name, String namespaceIdentifier);
}
