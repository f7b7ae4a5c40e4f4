package com.zalberio.midev.wfs.request.parser;

/**
 * Unchecked and not a WfsParseException, so handlers that catch only WFS parse errors do not catch
 * it.
 */
public class MixedContentException extends RuntimeException
{
    /**
     * the current element had both text and child element content.
     */
    public MixedContentException()
    {
        super();
    }
}
