/*
 * Accepts ListStoredQueries requests for one WFS version. It builds a ListStoredQueriesRequest
 * holding only that version and reads no request parameters.
 */
package com.zalberio.midev.wfs.request.parser;

import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.request.ListStoredQueriesRequest;
import com.zalberio.midev.wfs.request.WFSRequestType;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;

public class ListStoredQueriesRequestParser implements IRequestParser
{
    private final WFSVersion m_version;

    public ListStoredQueriesRequestParser( final WFSVersion version ) {
        m_version = version;
    }

    @Override
    public boolean accept( final HttpRequest request )
    {
        return request.isVersion( m_version ) && request.isRequest( WFSRequestType.ListStoredQueries );
    }

    @Override
    public ListStoredQueriesRequest parse( final HttpRequest request )
    {
        // The request argument is ignored; accept has already matched version and type.
        return new ListStoredQueriesRequest( m_version );
    }
}
