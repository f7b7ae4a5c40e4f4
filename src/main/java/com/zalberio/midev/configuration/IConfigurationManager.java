package com.zalberio.midev.configuration;

/**
 * Gives a service's configuration.
 */
public interface IConfigurationManager<T>
{
    /**
     * NamedConfigurationManager reads the repository on every call, so two calls can return
     * different objects.
     */
    T getConfig();
}
