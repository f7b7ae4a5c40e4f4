package com.zalberio.midev.feature;

import com.zalberio.midev.wfs.WfsException;

/**
 * A feature has no attribute of the name.
 */
public class AttributeNotFoundException extends WfsException
{
    public AttributeNotFoundException(final String name)
    {
        // For the name "NAME" the message is: Attribute 'NAME' not found.
        super(String.format("Attribute '%s' not found", name));
    }
}
