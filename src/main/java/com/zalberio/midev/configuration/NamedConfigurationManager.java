package com.zalberio.midev.configuration;

import com.zalberio.midev.repository.Repository;
import com.zalberio.midev.repository.Session;

/**
 * Reads the configuration resource at its location in the repository, on each call.
 */
public class NamedConfigurationManager<T> implements IConfigurationManager<T>, IConfigurationReader
{
    private final String m_location;

    /** @param location the repository path of the configuration resource, e.g. "wfs" */
    public NamedConfigurationManager(String location)
    {
        m_location = location;
    }

    /** The configuration as read now; the resource's class must be T. */
    @SuppressWarnings("unchecked")
    @Override
    public T getConfig()
    {
        // Each call opens a new session and closes it before the caller sees the result, so the
        // resource must stay usable once its session is closed.
        try (Session session = Repository.login())
        {
            // The cast is unchecked, so a resource of the wrong class throws ClassCastException
            // where the caller uses it as T, not here.
            return (T)session.getResource(m_location, null);
        }
    }

    /** The location as given to the constructor. */
    public String getConfigLocation()
    {
        return m_location;
    }
}
