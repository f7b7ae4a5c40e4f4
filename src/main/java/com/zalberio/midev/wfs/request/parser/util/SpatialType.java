package com.zalberio.midev.wfs.request.parser.util;

/**
 * Enumeration representing the kinds of spatial operator supported in the WFS specification.
 *
 */
public enum SpatialType {
	/**
	 * BEYOND and DWITHIN are distance tests; the others compare geometries directly.
	 */
	BBOX,
	BEYOND,
	CONTAINS,
	CROSSES,
	EQUALS,
	DISJOINT,
	DWITHIN,
	INTERSECTS,
	OVERLAPS,
	TOUCHES,
	WITHIN
}
