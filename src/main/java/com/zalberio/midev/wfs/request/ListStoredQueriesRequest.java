/*
 * A ListStoredQueries request, holding only the version and request type kept by its base class.
 */
package com.zalberio.midev.wfs.request;

import com.zalberio.midev.wfs.WFSVersion;

public class ListStoredQueriesRequest extends WFSRequest
{

    public ListStoredQueriesRequest(WFSVersion version)
    {
        super(version, WFSRequestType.ListStoredQueries);
    }

}
