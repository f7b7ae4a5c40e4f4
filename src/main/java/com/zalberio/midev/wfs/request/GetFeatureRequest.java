/*
 * Holds the parameters of a GetFeature request: the queries to run, whether features or only a hit
 * count are wanted, and the output format. Paging data is handled by the base class. Null queries
 * become an empty list, and a null result type becomes RESULTS.
 */
package com.zalberio.midev.wfs.request;

import com.zalberio.midev.wfs.WFSVersion;

import java.util.Collections;
import java.util.List;

public class GetFeatureRequest extends PageableRequest
{

    private final List<Query> m_queries;

    private final ResultType m_resultType;

    private final OutputFormat m_outputFormat;

    public GetFeatureRequest(WFSVersion version, List<Query> queries, ResultType resultType, Integer maxFeatures,
            Integer startIndex, String pagingUrl, OutputFormat outputFormat)
    {
        super(version, WFSRequestType.GetFeature, pagingUrl, maxFeatures, startIndex);
        m_queries = queries != null ? queries : Collections.<Query>emptyList();
        m_resultType = resultType != null ? resultType : ResultType.RESULTS;

        // An explicit format wins; otherwise the version picks the default, e.g. 1.1.0 gives
        // GML3_1. The version must be non-null on this path because equals is called on it.
        if (outputFormat != null)
        {
            m_outputFormat = outputFormat;
        }
        else if (version.equals(WFSVersion.VERSION_1_0_0))
        {
            m_outputFormat = OutputFormat.GML2;
        }
        else if (version.equals(WFSVersion.VERSION_1_1_0))
        {
            m_outputFormat = OutputFormat.GML3_1;
        }
        else
        {
            m_outputFormat = OutputFormat.GML3_2;
        }
    }

    public List<Query> getQueries()
    {
        return Collections.unmodifiableList(m_queries);
    }

    public ResultType getResultType()
    {
        return m_resultType;
    }

    public OutputFormat getOutputFormat()
    {
        return m_outputFormat;
    }
}
