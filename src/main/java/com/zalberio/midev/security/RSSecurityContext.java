package com.zalberio.midev.security;

import javax.ws.rs.core.SecurityContext;

/**
 * Carries the credential of the REST request being served, one for each thread serving a request.
 * A stand-in: no sign-in service stands behind it, and nothing checks the credential.
 */
public final class RSSecurityContext
{
    /**
     * Each thread sees only what it set itself, and the value stays on the thread until the next
     * setCredential.
     */
    private final ThreadLocal<String> m_authorization = new ThreadLocal<>();

    private final ThreadLocal<SecurityContext> m_securityContext = new ThreadLocal<>();

    /** @param authorization the Authorization header, or null; @param securityContext JAX-RS's, or null */
    public void setCredential(String authorization, SecurityContext securityContext)
    {
        // Both values are replaced on every call, so a null overwrites the previous request's
        // value.
        m_authorization.set(authorization);
        m_securityContext.set(securityContext);
    }
}
