package com.zalberio.midev.wfs.config;

/**
 * A namespace of feature types: identifier, prefix and URI; equal by value.
 */
public class WFSNamespaceDefinition
{
    public String getIdentifier() { throw new UnsupportedOperationException("not implemented yet"); }
    public String getPrefix() { throw new UnsupportedOperationException("not implemented yet"); }
    public String getUri() { throw new UnsupportedOperationException("not implemented yet"); }
}
