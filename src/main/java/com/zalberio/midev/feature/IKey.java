package com.zalberio.midev.feature;

/**
 * A feature's key; toString gives its text.
 */
public interface IKey
{
    /**
     * Redeclared only for its contract. Object.toString already satisfies it, so implementations
     * are not forced to override it.
     */
    @Override
    String toString();
}
