package com.zalberio.midev.security;

/**
 * Security context of the Spring side of the service.
 */
public final class SpringSecurityContext
{
}
