/*
 * Turns WFS 2.0 GetFeature requests into GetFeatureRequest objects, whether they arrive as
 * key-value GET parameters or as a POST XML body. accept matches only GetFeature requests of the
 * version given at construction. parse then branches on the HTTP method. Both paths use
 * ParserSupport for queries (with filter version 2.0), max features and start index. Only GET
 * requests get a paging base URL.
 */
package com.zalberio.midev.wfs.v2_0.parser;

import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.request.GetFeatureRequest;
import com.zalberio.midev.wfs.request.OutputFormat;
import com.zalberio.midev.wfs.request.Query;
import com.zalberio.midev.wfs.request.ResultType;
import com.zalberio.midev.wfs.request.WFSRequestType;
import com.zalberio.midev.wfs.request.parser.FilterVersion;
import com.zalberio.midev.wfs.request.parser.IRequestParser;
import com.zalberio.midev.wfs.request.parser.ParserSupport;
import com.zalberio.midev.wfs.request.parser.WfsParseException;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;
import com.zalberio.midev.wfs.v1_1_0.parser.InvalidResultTypeException;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.read.XmlReaderImpl;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;

/**
 * Utility methods for parsing WFS 2.0.0 GetFeature requests.
 */
public class GetFeatureRequestParser implements IRequestParser {
    /**
     * Version stamped on each parsed request and required by accept.
     */
    private final WFSVersion m_version;
    private final ParserSupport m_parserSupport;

    /**
     * Constructor.
     *
     * @param parserSupport the parser support class
     * @param version       the version to use
     */
    public GetFeatureRequestParser(final ParserSupport parserSupport, final WFSVersion version) {
        m_parserSupport = parserSupport;
        m_version = version;
    }

    @Override
    public boolean accept(
            final HttpRequest request) {
        return request.isRequest(WFSRequestType.GetFeature)
                && request.isVersion(m_version);
    }

    @Override
    public GetFeatureRequest parse(final HttpRequest request) {
        if (request.isGet()) {
            return parseGet(request);
        }
        return parsePost(request);
    }

    private GetFeatureRequest parseGet(final HttpRequest request) {
        // Parameter names are looked up case-insensitively, so RESULTTYPE also matches resultType.
        final CaseInsensitiveMap<String, String> params = request.getRequestParameters();

        final String resultTypeParam = params.get("RESULTTYPE");

        ResultType resultType = null;
        if (resultTypeParam != null) {
            try {
                // The value is upper-cased before valueOf, so its case does not matter. An unknown
                // name, an empty string included, becomes InvalidResultTypeException.
                resultType = ResultType.valueOf(resultTypeParam.toUpperCase());
            } catch (IllegalArgumentException iax) {
                throw new InvalidResultTypeException(resultTypeParam);
            }
        }

        final OutputFormat outputFormat = OutputFormat.parseGetFeature(params.get("OutputFormat"));

        // Without a RESULTTYPE parameter, resultType stays null.
        return new GetFeatureRequest(
                m_version,
                m_parserSupport.parseQueries(params, FilterVersion.VERSION_2_0),
                resultType,
                m_parserSupport.parseMaxFeatures(request.getRequestParameters()),
                m_parserSupport.parseStartIndex(request.getRequestParameters()),
                m_parserSupport.extractPagingBaseUrl(request),
                outputFormat);
    }

    private GetFeatureRequest parsePost(
            final HttpRequest request) {
        final IXmlReader reader = new XmlReaderImpl(new ByteArrayInputStream(request.getPostXmlBody()), false);

        // resultType, maxFeatures, startIndex and outputFormat are read as attributes before
        // readStartElement consumes the GetFeature element.
        final ResultType resultType = parseResultType(reader);

        final Integer maxFeatures = m_parserSupport.parseMaxFeatures(reader);

        final int startIndex = m_parserSupport.parseStartIndex(reader);

        final OutputFormat outputFormat = OutputFormat.parseGetFeature(reader.getAttribute("outputFormat"));

        reader.readStartElement("GetFeature", "http://www.opengis.net/wfs/2.0");

        final List<Query> queries = m_parserSupport.parseQueries(reader, FilterVersion.VERSION_2_0);

        // After the queries, any further child element of GetFeature is rejected rather than
        // skipped, and the error names it by namespace and local name.
        if (reader.isStartElement()) {
            throw new WfsParseException("Unexpected element "
                    + new QName(reader.getNamespaceURI(), reader.getLocalName()));
        }

        reader.readEndElement();

        // POST requests carry no paging base URL, so null is passed.
        return new GetFeatureRequest(
                m_version,
                queries,
                resultType,
                maxFeatures,
                startIndex,
                null,
                outputFormat);
    }

    private ResultType parseResultType(
            final IXmlReader reader) {
        final String resultTypeString = reader.getAttribute("resultType");

        // A missing or blank attribute yields null. This differs from the GET path, where an empty
        // RESULTTYPE fails in valueOf.
        if (StringUtils.isNotBlank(resultTypeString)) {
            try {
                return ResultType.valueOf(resultTypeString.toUpperCase());
            } catch (IllegalArgumentException iax) {
                throw new InvalidResultTypeException(resultTypeString);
            }
        }

        return null;
    }
}
