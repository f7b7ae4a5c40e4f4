package com.zalberio.midev.util;

import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resource bundles searched in order; the first that holds a key gives its text.
 */
public final class ResourceBundleChain
{
    private final List<ResourceBundle> m_bundles;

    ResourceBundleChain(List<ResourceBundle> bundles)
    {
        // The list order is the search order.
        m_bundles = bundles;
    }

    /**
     * The text of a key from the first bundle that holds it.
     *
     * @throws MissingResourceException when no bundle holds the key
     */
    public String getResource(String key)
    {
        for (final ResourceBundle bundle : m_bundles)
        {
            // containsKey also looks in parent bundles, so a parent of an earlier bundle wins over
            // a later bundle.
            if (bundle.containsKey(key))
            {
                return bundle.getString(key);
            }
        }
        throw new MissingResourceException("No resource for key " + key, ResourceBundleChain.class.getName(), key);
    }
}
