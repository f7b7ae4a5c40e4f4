/*
 * Adds paging to a request: the base URL for page links, the page size and the start index. From
 * these it tells whether neighbouring pages exist and builds the URLs that fetch them. No previous
 * or next page is reported when maxFeatures was not passed or there is no base URL.
 */
package com.zalberio.midev.wfs.request;

import com.zalberio.midev.wfs.WFSVersion;

public abstract class PageableRequest extends WFSRequest
{

    private final String m_baseUrl;

    private final int m_maxFeatures;

    private final boolean m_maxFeatureSpecified;

    private final int m_startIndex;

    public PageableRequest(WFSVersion version, WFSRequestType type, String baseUrl, Integer maxFeatures,
            Integer startIndex)
    {
        super(version, type);
        // Add a question mark or ampersand if needed so parameters can be appended.
        if (baseUrl != null)
        {
            int queryStringStartIdx = baseUrl.indexOf("?");
            if (queryStringStartIdx < 0)
            {
                baseUrl += "?";
            }
            else if (queryStringStartIdx < baseUrl.length() - 1)
            {
                baseUrl += "&";
            }
        }
        m_baseUrl = baseUrl;
        // -1 stands for no limit, so m_maxFeatureSpecified records separately whether a limit was
        // passed; both page checks depend on it.
        m_maxFeatures = maxFeatures != null ? maxFeatures : -1;
        m_maxFeatureSpecified = maxFeatures != null;
        m_startIndex = startIndex != null ? startIndex : 0;
    }

    /**
     * Are there features prior to those in the response (for paging)
     */
    public boolean hasPreviousPage()
    {
        return m_baseUrl != null && m_maxFeatureSpecified && m_startIndex > 0;
    }

    /**
     * Are there features after those in the response
     */
    public boolean hasNextPage(int total)
    {
        return m_baseUrl != null && m_maxFeatureSpecified && m_startIndex + m_maxFeatures < total;
    }

    /**
     * Call this only when hasNextPage is true, because a null base URL makes the StringBuilder
     * constructor throw. The count is cut to what remains, e.g. start 10, size 10 and total 25
     * give STARTINDEX=20&COUNT=5.
     */
    public String getNextPageUrl(int total)
    {
        StringBuilder url = new StringBuilder(m_baseUrl);
        int nextStartIndex = m_startIndex + m_maxFeatures;
        int maxFeatures = Math.min(m_maxFeatures, total - nextStartIndex);
        url.append("STARTINDEX").append("=").append(Integer.toString(nextStartIndex)).append("&")
                .append("COUNT").append("=").append(Integer.toString(maxFeatures));
        return url.toString();
    }

    /**
     * The start is clamped at zero and the count ends where the current page begins, e.g. start 5
     * and size 10 give STARTINDEX=0&COUNT=5.
     */
    public String getPreviousPageUrl()
    {
        StringBuilder url = new StringBuilder(m_baseUrl);
        int previousStartIndex = Math.max(0, m_startIndex - m_maxFeatures);
        int maxFeatures = m_startIndex - previousStartIndex;
        url.append("STARTINDEX").append("=").append(Integer.toString(previousStartIndex)).append("&")
                .append("COUNT").append("=").append(Integer.toString(maxFeatures));
        return url.toString();
    }

    public int getMaxFeatures()
    {
        return m_maxFeatures;
    }

    public int getStartIndex()
    {
        return m_startIndex;
    }
}
