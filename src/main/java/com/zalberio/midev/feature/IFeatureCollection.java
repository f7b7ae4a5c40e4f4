/*
 * A collection that hands out iterators over its features.
 */
package com.zalberio.midev.feature;

public interface IFeatureCollection
{
    IFeatureIterator iterator();
}
