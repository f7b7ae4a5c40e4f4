/*
 * Wraps a base feature type with a resolved namespace definition and lazy table access. Every
 * descriptive getter forwards to the wrapped feature type. The namespace is the one supplied at
 * construction. The table is fetched from the provider by the wrapped type's resource URL and then
 * kept. Equality and hash depend only on the base feature type and the namespace, so the provider
 * and any cached table do not affect them.
 */
package com.zalberio.midev.wfs;

import com.zalberio.midev.data.ITable;
import com.zalberio.midev.wfs.config.WFSNamespaceDefinition;
import com.zalberio.midev.wfs.featuretype.IWFSFeatureType;
import com.zalberio.midev.wfs.featuretype.WFSColumnDefinition;

import java.util.List;
import java.util.Objects;

/**
 * IWFSFeatureTypeExtended implementation
 *
 */
public final class WFSFeatureTypeExtended implements IWFSFeatureTypeExtended {

  private final IWFSFeatureTypeExtendedProvider m_resourceProvider;
  private final IWFSFeatureType m_baseFeatureType;
  private final WFSNamespaceDefinition m_namespace;
  /**
   * Not final because it is filled on the first getTable call.
   */
  private ITable m_table;

  /**
   * All three arguments must be non-null; a null one throws NullPointerException with the given
   * message before any field is set.
   */
  public WFSFeatureTypeExtended(IWFSFeatureTypeExtendedProvider resourceProvider, IWFSFeatureType featureType, WFSNamespaceDefinition namespace) {
    Objects.requireNonNull(resourceProvider, "resourceProvider is required");
    Objects.requireNonNull(featureType, "featureType is required");
    Objects.requireNonNull(namespace, "namespace is required");

    m_resourceProvider = resourceProvider;
    m_baseFeatureType = featureType;
    m_namespace = namespace;
  }

  @Override
  public String getName() {
    return m_baseFeatureType.getName();
  }

  @Override
  public String getTitle() {
    return m_baseFeatureType.getTitle();
  }

  @Override
  public String getAbstract() {
    return m_baseFeatureType.getAbstract();
  }

  @Override
  public List<String> getKeywords() {
    return m_baseFeatureType.getKeywords();
  }

  @Override
  public List<String> getOperations() {
    return m_baseFeatureType.getOperations();
  }

  @Override
  public String getLatLongBoundingBox() {
    return m_baseFeatureType.getLatLongBoundingBox();
  }

  @Override
  public String getResourceURL() {
    return m_baseFeatureType.getResourceURL();
  }

  @Override
  public List<WFSColumnDefinition> getColumns() {
    return m_baseFeatureType.getColumns();
  }

  @Override
  public boolean shouldWriteFeatureBounds() {
    return m_baseFeatureType.shouldWriteFeatureBounds();
  }

  @Override
  public String getNamespaceIdentifier() {
    return m_baseFeatureType.getNamespaceIdentifier();
  }

  @Override
  public WFSNamespaceDefinition getNamespace() {
    return m_namespace;
  }

  @Override
  public ITable getTable() {
    // A null result from the provider is not remembered, so each later call asks the provider
    // again until a table is returned.
    if (m_table != null) {
      return m_table;
    }

    m_table = m_resourceProvider.getTable(getResourceURL());
    return m_table;
  }

  @Override
  public boolean equals(final Object other) {
    if (this == other) {
      return true;
    } else if (other == null || this.getClass() != other.getClass()) {
      return false;
    }

    WFSFeatureTypeExtended that = (WFSFeatureTypeExtended) other;

    return m_baseFeatureType.equals(that.m_baseFeatureType)
        && m_namespace.equals(that.m_namespace);
  }

  @Override
  public int hashCode() {
    return Objects.hash(m_baseFeatureType, m_namespace);
  }
}
