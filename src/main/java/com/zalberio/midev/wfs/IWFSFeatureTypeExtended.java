package com.zalberio.midev.wfs;

import com.zalberio.midev.data.ITable;
import com.zalberio.midev.wfs.config.WFSNamespaceDefinition;
import com.zalberio.midev.wfs.featuretype.IWFSFeatureType;

/**
 * Same as {@link IWFSFeatureType} but with extended functionality.
 */
public interface IWFSFeatureTypeExtended extends IWFSFeatureType {
    /**
     * Namespace definition and backing table of the feature type.
     */
    WFSNamespaceDefinition getNamespace();

    ITable getTable();
}
