/*
 * Combines a resource provider with the WFS configuration to produce feature types that carry
 * their namespace definition. Table lookups pass straight to the base provider. Feature-type
 * lookups resolve each type's namespace identifier in the configuration and wrap the type, passing
 * this provider so the wrapper can load its table later. A feature type whose namespace identifier
 * has no configured namespace is left out: it is dropped from the list, or returned as an empty
 * Optional.
 */
package com.zalberio.midev.wfs;

import com.zalberio.midev.data.ITable;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.config.WFSNamespaceDefinition;
import com.zalberio.midev.wfs.featuretype.IWFSFeatureType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Provides access to resources and feature types
 */
public final class WFSFeatureTypeExtendedProvider implements IWFSFeatureTypeExtendedProvider {

  private final IResourceProvider m_baseProvider;
  private final IWFSConfiguration m_configuration;

  public WFSFeatureTypeExtendedProvider(IResourceProvider resourceProvider, IWFSConfiguration configuration) {
    m_baseProvider = resourceProvider;
    m_configuration = configuration;
  }

  @Override
  public List<ITable> getTables(List<String> resourceNames) {
    return m_baseProvider.getTables(resourceNames);
  }

  @Override
  public ITable getTable(String resourceName) {
    return m_baseProvider.getTable(resourceName);
  }

  @Override
  public List<IWFSFeatureTypeExtended> getFeatureTypes() {
    List<IWFSFeatureType> featureTypes = m_baseProvider.getFeatureTypes();
    List<IWFSFeatureTypeExtended> newFeatureTypes = new ArrayList<>();

    // The base order is kept; for example, three base types where one has an unconfigured
    // namespace give a two-element list.
    for (IWFSFeatureType featureType : featureTypes) {
      Optional<WFSNamespaceDefinition> namespaceOpt = m_configuration.getNamespaceByIdentifier(featureType.getNamespaceIdentifier());
      namespaceOpt.ifPresent(namespace -> newFeatureTypes.add(new WFSFeatureTypeExtended(this, featureType, namespace)));
    }

    return newFeatureTypes;
  }

  @Override
  public Optional<IWFSFeatureTypeExtended> getFeatureType(String name) {
    Optional<IWFSFeatureType> featureTypeOpt = m_baseProvider.getFeatureType(name);
    // flatMap turns both a missing feature type and a missing namespace into an empty Optional.
    return featureTypeOpt.flatMap(this::addNamespace);
  }

  @Override
  public Optional<IWFSFeatureTypeExtended> getFeatureType(String name, String namespaceIdentifier) {
    Optional<IWFSFeatureType> featureTypeOpt = m_baseProvider.getFeatureType(name, namespaceIdentifier);
    return featureTypeOpt.flatMap(this::addNamespace);
  }

  /**
   * Shared by both single lookups so they resolve namespaces the same way getFeatureTypes does.
   */
  private Optional<IWFSFeatureTypeExtended> addNamespace(IWFSFeatureType featureType) {
    Optional<WFSNamespaceDefinition> namespaceOpt = m_configuration.getNamespaceByIdentifier(featureType.getNamespaceIdentifier());
    return namespaceOpt.map(namespace -> new WFSFeatureTypeExtended(this, featureType, namespace));
  }
}
