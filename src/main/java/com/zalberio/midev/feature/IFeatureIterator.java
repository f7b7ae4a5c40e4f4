/*
 * Iterates features: check hasNext before next, then dispose when done.
 */
package com.zalberio.midev.feature;

public interface IFeatureIterator
{
    boolean hasNext();

    IFeature next();

    /** Releases the iterator. */
    void dispose();
}
