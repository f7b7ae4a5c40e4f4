package com.zalberio.midev.wfs.request.parser.util;

/**
 * Enumeration representing the kinds of comparison operator supported in the WFS specification.
 *
 */
public enum ComparisonType {
	/**
	 * The comparison operators a WFS filter may carry, from plain comparisons to LIKE, NULL, NIL
	 * and BETWEEN.
	 */
	PROPERTY_IS_EQUAL_TO,
	PROPERTY_IS_NOT_EQUAL_TO,
	PROPERTY_IS_LESS_THAN,
	PROPERTY_IS_GREATER_THAN,
	PROPERTY_IS_LESS_THAN_OR_EQUAL_TO,
	PROPERTY_IS_GREATER_THAN_OR_EQUAL_TO,
	PROPERTY_IS_LIKE,
	PROPERTY_IS_NULL,
	PROPERTY_IS_NIL,
	PROPERTY_IS_BETWEEN
}
