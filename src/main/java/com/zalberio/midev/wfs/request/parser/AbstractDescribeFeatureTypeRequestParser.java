/*
 * Turns a DescribeFeatureType HTTP request into a DescribeFeatureTypeRequest for the single WFS
 * version that the given ParserSupport reports. accept filters on request type and that version.
 * Subclasses call parseGet, which reads the output format and type names from the query parameters
 * and resolves the names through the shared ParserSupport. parseOutputFormat then either picks a
 * version default or checks the parsed format against that version's supported set.
 */
package com.zalberio.midev.wfs.request.parser;

import com.zalberio.midev.wfs.IWFSFeatureTypeExtended;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.processor.DescribeFeatureTypeProcessorSupport;
import com.zalberio.midev.wfs.request.DescribeFeatureTypeRequest;
import com.zalberio.midev.wfs.request.OutputFormat;
import com.zalberio.midev.wfs.request.WFSRequestType;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;

import java.util.List;
import java.util.Map;

public abstract class AbstractDescribeFeatureTypeRequestParser implements IRequestParser
{
    /**
     * Shared helper that resolves namespace prefixes and type names into feature types.
     */
    protected final ParserSupport m_parserSupport;
    /**
     * Read once from the ParserSupport at construction, so the parser and its helper always agree
     * on the version.
     */
    protected final WFSVersion m_version;

    public AbstractDescribeFeatureTypeRequestParser( final ParserSupport parserSupport )
    {
        m_parserSupport = parserSupport;
        m_version = parserSupport.getVersion();
    }

    @Override
    public boolean accept( final HttpRequest request )
    {
        return request.isRequest( WFSRequestType.DescribeFeatureType ) && request.isVersion( m_version );
    }

    protected DescribeFeatureTypeRequest parseGet( final HttpRequest request )
    {
        // Request parameters come from a case-insensitive map, so any casing of OUTPUTFORMAT
        // matches. A missing parameter yields null, which is passed on to parseOutputFormat.
        final String strOutputFormat = request.getRequestParameters().get( "OUTPUTFORMAT" );
        final List<IWFSFeatureTypeExtended> featureTypes;
        // Both 2.0 versions may carry prefixed type names, which are resolved against the map
        // parsed from the Namespaces parameter.
        if ( m_version == WFSVersion.VERSION_2_0_0 || m_version == WFSVersion.VERSION_2_0_2 )
        {
            // Do namespace stuff
            final Map<String, String> namespaceMap = m_parserSupport
                    .parseNamespaceParameter( request.getRequestParameters().get( "Namespaces" ) );
            // Find the types
            String featureTypeParam = request.getRequestParameters().get( "TypeNames" );
            // TypeNames wins when both are present; TypeName is read only when TypeNames is
            // absent.
            if ( featureTypeParam == null )
            {
                featureTypeParam = request.getRequestParameters().get( "TypeName" );
            }
            featureTypes = m_parserSupport.toFeatureTypes( featureTypeParam, namespaceMap );

        }
        else
        {

            // Versions before 2.0 read only TypeName and pass no namespace map.
            final String featureTypeParam = request.getRequestParameters().get( "TypeName" );
            featureTypes = m_parserSupport.toFeatureTypes( featureTypeParam );
        }

        return new DescribeFeatureTypeRequest( m_version, parseOutputFormat( strOutputFormat ), featureTypes );
    }

    protected OutputFormat parseOutputFormat( final String strOutputFormat )
    {
        OutputFormat parsed = OutputFormat.parseDescribeFeature( strOutputFormat );

        // XMLSCHEMA is rewritten to GML2 before validation, so it is then checked as GML2. For
        // example, a 1.1.0 request is rejected unless GML2 is in supportedFormats110.
        if ( parsed == OutputFormat.XMLSCHEMA )
        {
            parsed = OutputFormat.GML2;
        }

        // A null result gets the version default: 1.0.0 gives GML2, 1.1.0 gives GML3_1, and any
        // other version gives GML3_2.
        if ( parsed == null )
        {
            if ( m_version == WFSVersion.VERSION_1_0_0 )
            {
                parsed = OutputFormat.GML2;
            }
            else if ( m_version == WFSVersion.VERSION_1_1_0 )
            {
                parsed = OutputFormat.GML3_1;
            }
            else
            {
                parsed = OutputFormat.GML3_2;
            }
        }
        else
        {
            if ( m_version == WFSVersion.VERSION_1_1_0 )
            {
                if ( !DescribeFeatureTypeProcessorSupport.supportedFormats110.contains( parsed ) )
                {
                    // The exception carries the client's raw parameter text rather than the mapped
                    // format, so a rejected XMLSCHEMA is reported under its own spelling.
                    throw new UnsupportedOutputFormatException( strOutputFormat );
                }

            }
            else if ( m_version == WFSVersion.VERSION_2_0_0
                    || m_version == WFSVersion.VERSION_2_0_2 )
            {
                if ( !DescribeFeatureTypeProcessorSupport.supportedFormats20x.contains( parsed ) )
                {
                    throw new UnsupportedOutputFormatException( strOutputFormat );
                }
            }
            else if ( m_version == WFSVersion.VERSION_1_0_0 )
            {
                if ( !DescribeFeatureTypeProcessorSupport.supportedFormats100.contains( parsed ) )
                {
                    throw new UnsupportedOutputFormatException( strOutputFormat );
                }
            }
        }
        return parsed;
    }

}
