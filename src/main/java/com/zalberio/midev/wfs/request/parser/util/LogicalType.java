package com.zalberio.midev.wfs.request.parser.util;

/**
 * Enumeration representing the kinds of logical operator supported in the WFS specification.
 *
 */
public enum LogicalType {
	/**
	 * NOT takes one operand, while AND and OR combine two or more.
	 */
	AND,
	OR,
	NOT
}
