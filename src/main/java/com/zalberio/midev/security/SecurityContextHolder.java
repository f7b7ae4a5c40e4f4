package com.zalberio.midev.security;

import java.util.List;

/**
 * The process's security contexts.
 */
public final class SecurityContextHolder
{
    private SecurityContextHolder() { }

    /** The registered contexts, modifiable. */
    public static List<Object> getSecurityContexts() { throw new UnsupportedOperationException("not implemented yet"); }

    /** The first registered context of the type, or null. */
    public static <T> T getSecurityContext(Class<T> type) { throw new UnsupportedOperationException("not implemented yet"); }
}
