/*
 * Parses a WFS 1.0.0 GetFeature request into a GetFeatureRequest, reading queries, maxFeatures and
 * output format from either GET parameters or an XML POST body. Query and maxFeatures parsing goes
 * to ParserSupport with the legacy filter syntax. The POST path also limits the output format to
 * GML2 and checks the element structure of the body.
 */
package com.zalberio.midev.wfs.v1_0_0.parser;

import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.request.GetFeatureRequest;
import com.zalberio.midev.wfs.request.OutputFormat;
import com.zalberio.midev.wfs.request.Query;
import com.zalberio.midev.wfs.request.WFSRequestType;
import com.zalberio.midev.wfs.request.parser.FilterVersion;
import com.zalberio.midev.wfs.request.parser.IRequestParser;
import com.zalberio.midev.wfs.request.parser.NoQueryException;
import com.zalberio.midev.wfs.request.parser.ParserSupport;
import com.zalberio.midev.wfs.request.parser.UnexpectedElementException;
import com.zalberio.midev.wfs.request.parser.UnsupportedOutputFormatException;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.read.XmlReaderImpl;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.namespace.QName;

public class GetFeatureRequestParser
        implements IRequestParser
{
    private final ParserSupport m_parserSupport;

    public GetFeatureRequestParser(ParserSupport parserSupport)
    {
        m_parserSupport = parserSupport;
    }

    @Override
    public boolean accept(HttpRequest request)
    {
        return request.isVersion(WFSVersion.VERSION_1_0_0) && request.isRequest(WFSRequestType.GetFeature);
    }

    @Override
    public GetFeatureRequest parse(HttpRequest request)
    {
        GetFeatureRequest parsed;
        if (request.isGet())
        {
            parsed = parseGet(request);
        } else
        {
            parsed = parsePost(request);
        }
        return parsed;
    }

    private GetFeatureRequest parseGet(HttpRequest request)
    {
        // Unlike the POST path, the parsed output format is stored without a GML2 check; null, -1
        // and null fill the constructor slots this parser does not read.
        return new GetFeatureRequest(
                WFSVersion.VERSION_1_0_0,
                m_parserSupport.parseQueries(request.getRequestParameters(), FilterVersion.LEGACY),
                null, m_parserSupport.parseMaxFeatures(request.getRequestParameters()),
                -1, null, OutputFormat.parseGetFeature(request.getRequestParameters().get("OUTPUTFORMAT")));
    }

    private GetFeatureRequest parsePost(HttpRequest request)
    {
        IXmlReader reader = new XmlReaderImpl(
                new ByteArrayInputStream(request.getPostXmlBody()), false);
        // maxFeatures and outputFormat are attributes of the root element, so they are read before
        // readStartElement moves the reader past the GetFeature element.
        Integer maxFeatures = m_parserSupport.parseMaxFeatures(reader);
        String outputFormatValue = reader.getAttribute("outputFormat");
        OutputFormat outputFormat = OutputFormat.parseGetFeature(outputFormatValue);
        if (outputFormat != null && outputFormat != OutputFormat.GML2)
        {
            // The exception carries the raw attribute text, not a media type.
            throw new UnsupportedOutputFormatException(outputFormatValue);
        }
        reader.readStartElement("GetFeature", "http://www.opengis.net/wfs");
        List<Query> queries = m_parserSupport.parseQueries(reader, FilterVersion.LEGACY);
        // The body must hold at least one query, and only the closing GetFeature tag may follow
        // the queries. A leftover start element is reported by its namespace and local name.
        if (queries.isEmpty())
        {
            throw new NoQueryException();
        } else if (reader.isStartElement())
        {
            throw new UnexpectedElementException(new QName(reader.getNamespaceURI(), reader.getLocalName()));
        }
        reader.readEndElement();
        return new GetFeatureRequest(WFSVersion.VERSION_1_0_0, queries, null, maxFeatures, -1, null, outputFormat);
    }
}
