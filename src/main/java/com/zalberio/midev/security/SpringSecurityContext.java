package com.zalberio.midev.security;

/**
 * Security context of the Spring side of the service. A plain stand-in: no sign-in service stands
 * behind it.
 */
public final class SpringSecurityContext
{
}
