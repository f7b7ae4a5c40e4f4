package com.zalberio.midev.util;

public final class ResourceBundleChainFactory
{
    private ResourceBundleChainFactory() { }

    /** A chain over the bundles with these base names, searched in the order given. */
    public static ResourceBundleChain getResourceBundleChain(String... baseNames) { throw new UnsupportedOperationException("not implemented yet"); }
}
