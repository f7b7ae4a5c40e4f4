package com.zalberio.midev.util;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public final class ResourceBundleChainFactory
{
    private ResourceBundleChainFactory() { }

    /**
     * A chain over the bundles with these base names, searched in the order given.
     *
     * @throws java.util.MissingResourceException when a bundle cannot be found
     */
    public static ResourceBundleChain getResourceBundleChain(String... baseNames)
    {
        // With no base names the chain is empty, and every lookup throws MissingResourceException.
        final List<ResourceBundle> bundles = new ArrayList<>(baseNames.length);
        for (final String baseName : baseNames)
        {
            // Bundles are looked up for the default locale; a missing one fails here, not at
            // lookup.
            bundles.add(ResourceBundle.getBundle(baseName));
        }
        return new ResourceBundleChain(bundles);
    }
}
