package com.zalberio.midev.security;

import javax.ws.rs.core.SecurityContext;

/**
 * Carries the credential of the REST request being served.
 */
public final class RSSecurityContext
{
    /** @param authorization the Authorization header, or null; @param securityContext JAX-RS's, or null */
    public void setCredential(String authorization, SecurityContext securityContext) { throw new UnsupportedOperationException("not implemented yet"); }
}
