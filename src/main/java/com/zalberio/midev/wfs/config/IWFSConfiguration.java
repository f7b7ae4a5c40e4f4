/*
 * Read-only view of the service configuration: capabilities metadata, the online resource on which
 * request URLs are built, a feature limit, and namespace lookups by identifier, prefix or URI that
 * return empty when nothing matches.
 */
package com.zalberio.midev.wfs.config;

import com.zalberio.midev.service.wfs.configuration.ContactInformation;

import java.net.URL;
import java.util.List;
import java.util.Optional;

/**
 * The WFS configuration.
 */
public interface IWFSConfiguration
{
    String getTitle();

    String getAbstract();

    String getFees();

    String getAccessConstraints();

    List<String> getKeywordList();

    URL getOnlineResource();

    /** -1 or null for no maximum. */
    Long getMaximumFeatures();

    ContactInformation getContactInformation();

    Optional<WFSNamespaceDefinition> getNamespaceByIdentifier(String identifier);

    Optional<WFSNamespaceDefinition> getNamespaceByPrefix(String prefix);

    Optional<WFSNamespaceDefinition> getNamespaceByUri(String uri);
}
