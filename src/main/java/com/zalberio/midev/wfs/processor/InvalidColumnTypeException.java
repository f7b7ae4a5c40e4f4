package com.zalberio.midev.wfs.processor;

import com.zalberio.midev.wfs.WfsException;

/**
 * A column's type cannot be described or written.
 */
public class InvalidColumnTypeException extends WfsException
{
    public InvalidColumnTypeException(final String message)
    {
        // The message goes to WfsException unchanged.
        super(message);
    }
}
