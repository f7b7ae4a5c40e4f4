package com.zalberio.midev.configuration;

/**
 * A source that configuration is read from, handed to IAdministration.requireInitialization.
 */
public interface IConfigurationReader
{
}
