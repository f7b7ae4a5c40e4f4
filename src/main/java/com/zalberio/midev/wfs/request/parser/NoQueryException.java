/*
 * Parse error with no state or message of its own; only its type tells the catcher what failed.
 */
package com.zalberio.midev.wfs.request.parser;

public class NoQueryException extends WfsParseException
{
}
