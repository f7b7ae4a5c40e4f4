/*
 * Unchecked base exception of the service; each constructor passes message and cause straight to
 * RuntimeException, so callers need no throws clauses.
 */
package com.zalberio.midev.wfs;

/**
 * Base of the service's unchecked exceptions.
 */
public class WfsException extends RuntimeException
{
    public WfsException()
    {
        super();
    }

    public WfsException(final String message)
    {
        super(message);
    }

    public WfsException(final Throwable cause)
    {
        super(cause);
    }

    public WfsException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
