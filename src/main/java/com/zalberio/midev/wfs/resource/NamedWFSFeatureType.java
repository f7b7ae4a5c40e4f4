package com.zalberio.midev.wfs.resource;

import com.zalberio.midev.repository.Session;
import com.zalberio.midev.wfs.featuretype.IWFSFeatureType;
import com.zalberio.midev.wfs.featuretype.WFSColumnDefinition;

import java.util.List;
import java.util.Optional;

/**
 * A mi:NamedWFSFeatureType resource; equal by value.
 */
public class NamedWFSFeatureType implements IWFSFeatureType
{
    public static Optional<IWFSFeatureType> valueOf(Session session, String name) { throw new UnsupportedOperationException("not implemented yet"); }

    public static Optional<IWFSFeatureType> valueOf(Session session, String name, String namespaceIdentifier) { throw new UnsupportedOperationException("not implemented yet"); }

    @Override public String getName() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public String getTitle() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public String getAbstract() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public List<String> getKeywords() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public List<String> getOperations() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public String getLatLongBoundingBox() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public String getResourceURL() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public List<WFSColumnDefinition> getColumns() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public boolean shouldWriteFeatureBounds() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public String getNamespaceIdentifier() { throw new UnsupportedOperationException("not implemented yet"); }
}
