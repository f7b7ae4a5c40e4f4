/*
 * A DescribeStoredQueries request that carries only the version and request type kept by its base
 * class.
 */
package com.zalberio.midev.wfs.request;

import com.zalberio.midev.wfs.WFSVersion;

public final class DescribeStoredQueriesRequest extends WFSRequest
{

    public DescribeStoredQueriesRequest(WFSVersion version)
    {
        super(version, WFSRequestType.DescribeStoredQueries);
    }
}
