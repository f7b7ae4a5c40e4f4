package com.zalberio.midev.wfs;

/**
 * The repository could not be opened or a resource in it could not be read.
 */
public class RepositoryAccessException extends WfsException
{
    /**
     * Unchecked like every WfsException, so callers need not declare it.
     */
    public RepositoryAccessException(final Throwable cause)
    {
        super(cause);
    }

    public RepositoryAccessException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
