package com.zalberio.midev.xml.write;

import com.zalberio.midev.wfs.WfsException;

/**
 * A failure while writing XML.
 */
public class XmlWriterException extends WfsException
{
    /**
     * The StAX or I/O failure is kept as the cause.
     */
    public XmlWriterException(Throwable cause)
    {
        super(cause);
    }
}
