/*
 * Base for every request type, recording the protocol version and which operation it is.
 * Subclasses add the operation's parameters, and their fields must be serializable for a request
 * to serialize.
 */
package com.zalberio.midev.wfs.request;

import com.zalberio.midev.wfs.WFSVersion;

import java.io.Serializable;

public class WFSRequest implements Serializable
{

    private WFSRequestType m_type;

    private WFSVersion m_version;

    public WFSRequest(WFSVersion version, WFSRequestType type)
    {
        m_type = type;
        m_version = version;
    }

    public WFSVersion getVersion()
    {
        return m_version;
    }

    public WFSRequestType getType()
    {
        return m_type;
    }

}
