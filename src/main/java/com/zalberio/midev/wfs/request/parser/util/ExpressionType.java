package com.zalberio.midev.wfs.request.parser.util;

/**
 * Enumeration representing the kinds of expression supported in the WFS specification.
 *
 */
public enum ExpressionType {
	/**
	 * ADD through DIV are arithmetic; the other three are operand kinds.
	 */
	ADD,
	SUB,
	MUL,
	DIV,
	PROPERTY_NAME,
	LITERAL,
	FUNCTION
}
