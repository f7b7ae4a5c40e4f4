/*
 * Loads named tables and WFS feature types from the repository for the WFS layer. Each public
 * method opens a session with getSession and does its lookups inside try-with-resources, so the
 * session is closed before the method returns. Table lookups go through one private helper that
 * wraps cast failures and load failures in RepositoryAccessException. Login failures are wrapped
 * the same way.
 */
package com.zalberio.midev.wfs;

import com.zalberio.midev.data.ITable;
import com.zalberio.midev.logging.Logger;
import com.zalberio.midev.logging.LoggerFactory;
import com.zalberio.midev.repository.Repository;
import com.zalberio.midev.repository.Session;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.wfs.featuretype.IWFSFeatureType;
import com.zalberio.midev.wfs.resource.NamedWFSFeatureType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * An {@link IResourceProvider} backed by the repository.
 * <p>
 * Each call opens its own repository session and closes it before returning.
 * </p>
 */
public final class WFSResourceProvider implements IResourceProvider
{

    private static final Logger LOGGER = LoggerFactory.getLogger(WFSResourceProvider.class);

    @Override
    public List<ITable> getTables(final List<String> tableNames)
    {
        // All names share one session. The first name that fails stops the loop with
        // RepositoryAccessException, so no partial list is returned. An empty name list still
        // opens a session and returns an empty list.
        final List<ITable> namedTables = new ArrayList<>();
        try (Session session = getSession())
        {
            for (final String resourceName : tableNames)
            {
                namedTables.add(getTable(resourceName, session));
            }
        }

        return namedTables;
    }

    @Override
    public ITable getTable(final String resourceName)
    {
        try (Session session = getSession())
        {
            return getTable(resourceName, session);
        }
    }

    @Override
    public List<IWFSFeatureType> getFeatureTypes()
    {
        final List<IWFSFeatureType> featureTypes = new ArrayList<>();
        try (Session session = getSession()) {

            // Lists the resource paths under the root whose type is mi:NamedWFSFeatureType, then
            // loads and casts each one in the loop below. A ClassCastException from that cast is
            // not wrapped, unlike the table lookups.
            final List<String> resources = session.listResource("/", "mi:NamedWFSFeatureType", true);
            LOGGER.debug("NamedFeatureType : {}", resources);

            for (final String resource : resources) {
                LOGGER.debug("Processing NamedFeatureType: {}", resource);
                featureTypes.add((IWFSFeatureType)session.getResource(resource, null));
            }
            return featureTypes;
        }

    }

    @Override
    public Optional<IWFSFeatureType> getFeatureType(final String featureTypeName)
    {
        try (Session session = getSession())
        {
            return NamedWFSFeatureType.valueOf(session, featureTypeName);
        }
    }

    @Override
    public Optional<IWFSFeatureType> getFeatureType(final String featureTypeName, final String namespaceIdentifier)
    {
        try (Session session = getSession())
        {
            return NamedWFSFeatureType.valueOf(session, featureTypeName, namespaceIdentifier);
        }
    }

    private ITable getTable(final String resourceName, final Session session)
    {

        try
        {

            // The resource is fetched with a new TableDepot and cast to ITable. The
            // ClassCastException catch has to stay before the general catch, so that a resource of
            // the wrong kind gets the "not a named table" message instead of the generic load
            // failure.
            return (ITable)session.getResource(resourceName, new TableDepot());
        }
        catch (final ClassCastException cce)
        {
            throw new RepositoryAccessException(String.format("%s is not a named table", resourceName), cce);
        }
        catch (final Exception e)
        {
            throw new RepositoryAccessException(String.format("Failed to load named table %s", resourceName), e);
        }
    }

    private Session getSession()
    {
        try
        {
            // Any failure to log in, checked or unchecked, is rethrown as
            // RepositoryAccessException, so every public method fails with the same exception
            // type.
            return Repository.login();
        }
        catch (final Exception e)
        {
            throw new RepositoryAccessException(e);
        }
    }

}
