package com.zalberio.midev.util;

/**
 * Resource bundles searched in order; the first that holds a key gives its text.
 */
public final class ResourceBundleChain
{
    public String getResource(String key) { throw new UnsupportedOperationException("not implemented yet"); }
}
