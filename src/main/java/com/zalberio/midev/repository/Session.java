package com.zalberio.midev.repository;

import com.zalberio.midev.tabledepot.TableDepot;

import java.util.List;

/**
 * A session on the repository. A resource's path is "/" and its path under the root without
 * ".xml"; its type is its root element's name as mi:LocalName.
 */
public final class Session implements AutoCloseable
{
    /** The paths of the resources of the type under the path. */
    public List<String> listResource(String path, String type, boolean recursive) { throw new UnsupportedOperationException("not implemented yet"); }

    /**
     * Reads a resource: with no depot, bound to its class with JAXB; with a TableDepot, the table
     * that a mi:NamedTable describes.
     */
    public Object getResource(String path, TableDepot depot) { throw new UnsupportedOperationException("not implemented yet"); }

    @Override
    public void close() { throw new UnsupportedOperationException("not implemented yet"); }
}
