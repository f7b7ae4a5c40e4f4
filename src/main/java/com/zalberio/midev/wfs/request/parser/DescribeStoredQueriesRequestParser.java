/*
 * Parses DescribeStoredQueries requests for one WFS version. For GET, parse reads ids from the
 * StoredQuery_Id parameter; for POST, it uses JAXB to unmarshal the XML body into
 * DescribeStoredQueriesType. It then validates the ids and discards them, since the returned
 * request holds only the version. Validation accepts only the GetFeatureById identifier for the
 * parser's version (a URN for 2.0.0, an http URI for 2.0.2). An empty list, or a single blank id,
 * passes unchecked.
 */
package com.zalberio.midev.wfs.request.parser;

import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.request.DescribeStoredQueriesRequest;
import com.zalberio.midev.wfs.request.WFSRequestType;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;
import com.zalberio.midev.wfs.v2_0.exception.InvalidParameterValueException;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.JAXB;

import net.opengis.wfs.v_2_0.DescribeStoredQueriesType;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;

public final class DescribeStoredQueriesRequestParser implements IRequestParser
{

    /**
     * Parameter label used in every InvalidParameterValueException this parser throws.
     */
    public static final String STORED_QUERY_ID = "Stored Query Id";
    private final WFSVersion m_version;

    public DescribeStoredQueriesRequestParser( final WFSVersion version )
    {
        m_version = version;
    }

    @Override
    public boolean accept( final HttpRequest request )
    {
        return request.isVersion( m_version ) && request.isRequest( WFSRequestType.DescribeStoredQueries );
    }

    @Override
    public DescribeStoredQueriesRequest parse( final HttpRequest request )
    {
        final boolean isGetRequest = request.isGet();
        final List<String> storedQueryIds;
        if ( isGetRequest )
        {
            storedQueryIds = parseGet( request );
        }
        else
        {
            storedQueryIds = parsePost( request );
        }

        // Runs for both GET and POST; an invalid id aborts parsing with an exception before any
        // request object is built.
        validateStoredQueries( storedQueryIds );

        return new DescribeStoredQueriesRequest( m_version );
    }

    private List<String> parseGet( final HttpRequest request )
    {
        final CaseInsensitiveMap<String, String> requestParameters = request.getRequestParameters();

        if ( !requestParameters.containsKey( "StoredQuery_Id" ) )
        {
            // An absent parameter yields an empty list, which validation accepts.
            return Collections.EMPTY_LIST;
        }

        String commaSeparatedQueries = requestParameters.get( "StoredQuery_Id" );

        // String.split drops trailing empty pieces. So "a," gives ["a"], a lone "" gives [""], and
        // ",," gives an empty array, which the next check rejects with an empty value.
        String[] storedQueryIds = commaSeparatedQueries.split( "," );
        if ( commaSeparatedQueries.contains( "," ) && storedQueryIds.length == 0 )
        {
            throw new InvalidParameterValueException( STORED_QUERY_ID, "" );
        }

        // Pieces are not trimmed here; validation trims each id before comparing.
        return Arrays.asList( storedQueryIds );
    }

    private List<String> parsePost( final HttpRequest request )
    {
        final DescribeStoredQueriesType describeStoredQueries = JAXB
                .unmarshal( new ByteArrayInputStream( request.getPostXmlBody() ), DescribeStoredQueriesType.class );

        return describeStoredQueries.getStoredQueryId();
    }

    private void validateStoredQueries( final List<String> storedQueryIds )
    {
        if ( storedQueryIds.isEmpty() )
        {
            return;
        }
        // A single blank id, e.g. from "StoredQuery_Id=", is treated like no id at all.
        if ( storedQueryIds.size() == 1 && StringUtils.isBlank( storedQueryIds.get( 0 ) ) )
        {
            return;
        }
        for ( final String storedQueryId : storedQueryIds )
        {

            // For versions other than 2.0.0 and 2.0.2, both sides are false, so every id passes.
            if ( ( WFSVersion.VERSION_2_0_0.equals( m_version )
                    && !"urn:ogc:def:query:OGC-WFS::GetFeatureById".equals( storedQueryId.trim() ) )
                    || ( WFSVersion.VERSION_2_0_2.equals( m_version ) && !"http://www.opengis.net/def/query/OGC-WFS/0/GetFeatureById"
                            .equals( storedQueryId.trim() ) ) )
            {
                    throw new InvalidParameterValueException( STORED_QUERY_ID, storedQueryId );
            }
        }
    }

}
