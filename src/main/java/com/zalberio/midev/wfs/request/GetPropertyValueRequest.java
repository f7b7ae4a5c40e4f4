/*
 * Holds a GetPropertyValue request: one query, an output format, and paging settings passed to the
 * base class. Unlike GetFeature, a missing format defaults to GML3_2 whatever the version, and the
 * query is stored exactly as given, possibly null.
 */
package com.zalberio.midev.wfs.request;

import com.zalberio.midev.wfs.WFSVersion;

public class GetPropertyValueRequest extends PageableRequest
{

    private final OutputFormat m_outputFormat;

    private final Query m_query;

    public GetPropertyValueRequest(WFSVersion version, Query query, OutputFormat outputFormat, String pagingBaseUrl,
            Integer maxFeatures, Integer startIndex)
    {
        super(version, WFSRequestType.GetPropertyValue, pagingBaseUrl, maxFeatures, startIndex);
        m_query = query;
        m_outputFormat = outputFormat != null ? outputFormat : OutputFormat.GML3_2;
    }

    public Query getQuery()
    {
        return m_query;
    }

    public OutputFormat getOutputFormat()
    {
        return m_outputFormat;
    }
}
