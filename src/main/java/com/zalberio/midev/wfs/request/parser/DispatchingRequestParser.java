/*
 * Single entry point that routes an HTTP request to the first registered parser whose accept
 * returns true. The constructor builds one ParserSupport per WFS version (1.0.0, 1.1.0, 2.0.0,
 * 2.0.2). For each version it registers GetFeature, GetCapabilities and DescribeFeatureType
 * parsers. The two 2.0 versions also get ListStoredQueries, DescribeStoredQueries and
 * GetPropertyValue parsers. A request that no parser accepts becomes a WFSRequest with version
 * UNKNOWN and type Unknown, not an exception.
 */
package com.zalberio.midev.wfs.request.parser;

import com.zalberio.midev.wfs.IWFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.request.WFSRequest;
import com.zalberio.midev.wfs.request.WFSRequestType;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;
import com.zalberio.midev.wfs.v1_0_0.parser.DescribeFeatureTypeRequestParser;
import com.zalberio.midev.wfs.v1_0_0.parser.GetFeatureRequestParser;
import com.zalberio.midev.wfs.v2_0.parser.GetPropertyValueRequestParser;

import java.util.ArrayList;
import java.util.List;

public class DispatchingRequestParser implements IRequestParser
{

    /**
     * List order decides which parser wins when more than one accepts a request, since parse stops
     * at the first match.
     */
    private List<IRequestParser> m_parsers = new ArrayList<IRequestParser>();

    public DispatchingRequestParser( IWFSConfiguration configuration,
            IWFSFeatureTypeExtendedProvider resourceProvider )
    {

        // One ParserSupport per version is shared by that version's parsers, so they resolve types
        // against the same configuration and provider.
        ParserSupport parserSupport = new ParserSupport( configuration,
                resourceProvider,
                WFSVersion.VERSION_1_0_0 );
        m_parsers.add( new GetFeatureRequestParser(
                parserSupport ) );
        // GetCapabilities parsing needs only the version, not a ParserSupport.
        m_parsers.add( new GetCapabilitiesRequestParser( WFSVersion.VERSION_1_0_0 ) );
        m_parsers.add( new DescribeFeatureTypeRequestParser(
                parserSupport ) );

        // The variable is reused for 1.1.0; the 1.0.0 parsers above keep the instance they were
        // given.
        parserSupport = new ParserSupport( configuration,
                resourceProvider,
                WFSVersion.VERSION_1_1_0 );
        m_parsers.add( new com.zalberio.midev.wfs.v1_1_0.parser.GetFeatureRequestParser(
                parserSupport ) );
        m_parsers.add( new GetCapabilitiesRequestParser( WFSVersion.VERSION_1_1_0 ) );
        m_parsers.add( new com.zalberio.midev.wfs.v1_1_0.parser.DescribeFeatureTypeRequestParser(
                parserSupport ) );

        final ParserSupport parserSupport200 = new ParserSupport( configuration,
                resourceProvider,
                WFSVersion.VERSION_2_0_0 );
        // The same 2.0 GetFeature parser class serves 2.0.0 and 2.0.2, so the version is passed
        // explicitly as well as the support object.
        m_parsers.add( new com.zalberio.midev.wfs.v2_0.parser.GetFeatureRequestParser(
                parserSupport200, WFSVersion.VERSION_2_0_0 ) );
        m_parsers.add( new GetCapabilitiesRequestParser( WFSVersion.VERSION_2_0_0 ) );
        m_parsers.add( new com.zalberio.midev.wfs.v2_0.parser.DescribeFeatureTypeRequestParser(
                parserSupport200 ) );

        m_parsers.add( new ListStoredQueriesRequestParser( WFSVersion.VERSION_2_0_0 ) );
        m_parsers.add( new DescribeStoredQueriesRequestParser( WFSVersion.VERSION_2_0_0 ) );
        m_parsers.add( new GetPropertyValueRequestParser( parserSupport200, WFSVersion.VERSION_2_0_0 ) );

        final ParserSupport parserSupport202 = new ParserSupport( configuration,
                resourceProvider,
                WFSVersion.VERSION_2_0_2 );
        m_parsers.add( new com.zalberio.midev.wfs.v2_0.parser.GetFeatureRequestParser( parserSupport202,
                                                                                      WFSVersion.VERSION_2_0_2 ) );
        m_parsers.add( new GetCapabilitiesRequestParser( WFSVersion.VERSION_2_0_2 ) );
        m_parsers.add( new com.zalberio.midev.wfs.v2_0.parser.DescribeFeatureTypeRequestParser(
                parserSupport202 ) );

        m_parsers.add( new ListStoredQueriesRequestParser( WFSVersion.VERSION_2_0_2 ) );
        m_parsers.add( new DescribeStoredQueriesRequestParser( WFSVersion.VERSION_2_0_2 ) );
        m_parsers.add( new GetPropertyValueRequestParser(
                parserSupport202,
                WFSVersion.VERSION_2_0_2 ) );

    }

    @Override
    public boolean accept( HttpRequest request )
    {
        // Never declines: unmatched requests are handled by the fallback in parse, so this parser
        // can stand wherever any IRequestParser is expected.
        return true;
    }

    @Override
    public WFSRequest parse( HttpRequest request ) {
        for ( IRequestParser parser : m_parsers )
        {
            if ( parser.accept( request ) )
            {
                // Exceptions thrown by the chosen parser propagate to the caller unchanged.
                return parser.parse( request );
            }
        }
        // Return unknown
        return new WFSRequest( WFSVersion.UNKNOWN, WFSRequestType.Unknown );
    }

}
