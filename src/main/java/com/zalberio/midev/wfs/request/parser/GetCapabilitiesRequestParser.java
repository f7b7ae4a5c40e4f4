/*
 * Accepts GetCapabilities requests for one WFS version. It builds a GetCapabilitiesRequest holding
 * only that version and reads no request parameters.
 */
package com.zalberio.midev.wfs.request.parser;

import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.request.GetCapabilitiesRequest;
import com.zalberio.midev.wfs.request.WFSRequestType;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;

public class GetCapabilitiesRequestParser implements IRequestParser
{
    private final WFSVersion m_version;

    public GetCapabilitiesRequestParser( final WFSVersion version ) {
        m_version = version;
    }

    @Override
    public boolean accept( final HttpRequest request )
    {
        return request.isVersion( m_version ) && request.isRequest( WFSRequestType.GetCapabilities );
    }

    @Override
    public GetCapabilitiesRequest parse( final HttpRequest request )
    {
        // The request argument is ignored; accept has already matched version and type.
        return new GetCapabilitiesRequest( m_version );
    }
}
