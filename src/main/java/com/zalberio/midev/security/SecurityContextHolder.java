package com.zalberio.midev.security;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process's security contexts, in one list shared by every thread. Part of the security
 * stand-in: nothing checks the credentials the contexts carry.
 */
public final class SecurityContextHolder
{
    /**
     * Reads iterate a snapshot and never throw ConcurrentModificationException while another
     * thread adds. Each change copies the whole list.
     */
    private static final List<Object> SECURITY_CONTEXTS = new CopyOnWriteArrayList<>();

    private SecurityContextHolder() { }

    /** The registered contexts, modifiable. */
    public static List<Object> getSecurityContexts()
    {
        return SECURITY_CONTEXTS;
    }

    /** The first registered context of the type, or null. */
    public static <T> T getSecurityContext(Class<T> type)
    {
        // The first match in registration order wins; a subclass instance also matches its
        // supertype.
        for (final Object context : SECURITY_CONTEXTS)
        {
            if (type.isInstance(context))
            {
                return type.cast(context);
            }
        }
        return null;
    }
}
