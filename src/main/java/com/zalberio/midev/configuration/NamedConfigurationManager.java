package com.zalberio.midev.configuration;

/**
 * Reads the configuration resource at its location in the repository, on each call.
 */
public class NamedConfigurationManager<T> implements IConfigurationManager<T>, IConfigurationReader
{
    public NamedConfigurationManager(String location) { throw new UnsupportedOperationException("not implemented yet"); }

    @Override public T getConfig() { throw new UnsupportedOperationException("not implemented yet"); }

    public String getConfigLocation() { throw new UnsupportedOperationException("not implemented yet"); }
}
