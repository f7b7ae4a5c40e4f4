package com.zalberio.midev.wfs.request.parser.util;

/**
 * Enumeration representing the kinds of function supported in the WFS specification.
 *
 */
public enum FunctionType {
	/**
	 * The four arithmetic operators, written with the same names as in ExpressionType.
	 */
	ADD,
	SUB,
	MUL,
	DIV
}
