/*
 * Parses WFS 2.0 GetPropertyValue requests, from GET parameters or a POST XML body, into a
 * GetPropertyValueRequest built around one query. The value reference is checked, then tested for
 * being a gml:id reference. If it is one, the query is narrowed to feature ids; otherwise it is
 * narrowed to that single property. In both cases mandatory properties are ignored. Prefixes
 * resolve through the Namespaces parameter on GET and through the reader's namespaces on POST.
 */
package com.zalberio.midev.wfs.v2_0.parser;

import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.request.GetPropertyValueRequest;
import com.zalberio.midev.wfs.request.OutputFormat;
import com.zalberio.midev.wfs.request.Query;
import com.zalberio.midev.wfs.request.WFSRequestType;
import com.zalberio.midev.wfs.request.parser.FilterVersion;
import com.zalberio.midev.wfs.request.parser.IRequestParser;
import com.zalberio.midev.wfs.request.parser.ParserSupport;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.read.XmlReaderImpl;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility methods for parsing WFS 2.0.0 GetPropertyValue requests.
 */
public class GetPropertyValueRequestParser implements IRequestParser {
    private static final Pattern ID_PATTERN = Pattern.compile("@(\\S*?):(\\S*)");
    private final WFSVersion m_version;
    private ParserSupport m_support;

    /**
     * Constructor.
     *
     * @param support WFS parser support object.
     * @param version the WFS version
     */
    public GetPropertyValueRequestParser(final ParserSupport support, final WFSVersion version) {
        m_support = support;
        m_version = version;
    }

    @Override
    public boolean accept(final HttpRequest request) {
        return request.isVersion(m_version) && request.isRequest(WFSRequestType.GetPropertyValue);
    }

    @Override
    public GetPropertyValueRequest parse(final HttpRequest request) {
        String valueReference;
        boolean idRef;
        Query query;
        OutputFormat outputFormat;
        Integer maxFeatures;
        Integer startIndex;

        if (request.isGet()) {
            valueReference = request.getRequestParameters().get("VALUEREFERENCE");

            // Validation runs before isIdRef, so a null reference is reported as missing instead
            // of reaching the matcher.
            validateValueReference(valueReference);
            final String namespaces = request.getRequestParameters().get("Namespaces");
            idRef = isIdRef(valueReference, namespaces, null);

            // Only the first parsed query is used.
            query = m_support.parseQueries(request.getRequestParameters(), FilterVersion.VERSION_2_0).get(0);

            outputFormat = OutputFormat.parseGetFeature(request.getRequestParameters().get("OUTPUTFORMAT"));

            maxFeatures = m_support.parseMaxFeatures(request.getRequestParameters());
            startIndex = m_support.parseStartIndex(request.getRequestParameters());
        } else {
            // try-with-resources closes the reader. The attributes are read before
            // readStartElement consumes the GetPropertyValue element.
            try (final IXmlReader reader = new XmlReaderImpl(new ByteArrayInputStream(request.getPostXmlBody()), false)) {

                valueReference = reader.getAttribute("valueReference");
                outputFormat = OutputFormat.parseGetFeature(reader.getAttribute("outputFormat"));

                validateValueReference(valueReference);
                idRef = isIdRef(valueReference, null, reader);

                maxFeatures = m_support.parseMaxFeatures(reader);
                startIndex = m_support.parseStartIndex(reader);

                reader.readStartElement("GetPropertyValue", "http://www.opengis.net/wfs/2.0");

                query = m_support.parseQueries(reader, FilterVersion.VERSION_2_0).get(0);
            }
        }

        if (idRef) {
            query = query.toIdQuery();
        } else {
            query = query.withPropertyNames(valueReference);
        }

        query = query.ignoreMandatoryProperties();

        final String pagingBaseUrl = request.isGet() ? m_support.extractPagingBaseUrl(request) : null;

        // The version is taken from the request itself, not from m_version.
        return new GetPropertyValueRequest(request.getVersion(),
                query,
                outputFormat,
                pagingBaseUrl,
                maxFeatures,
                startIndex);
    }

    private boolean isIdRef(
            final String valueReference,
            final String namespaces,
            final IXmlReader reader) {

        final Matcher matcher = ID_PATTERN.matcher(valueReference);

        // A reference not in "@prefix:name" form, such as "name", is a plain property reference.
        if (!matcher.matches()) {
            return false;
        }

        final String prefix = matcher.group(1);
        String namespace = null;

        if (namespaces != null) {
            final Map<String, String> namespaceMap = m_support.parseNamespaceParameter(namespaces);
            namespace = namespaceMap.get(prefix);
        } else if (reader != null) {
            namespace = reader.lookupNamespace(prefix);
        } else {
            // GET passes no reader, so an @-prefixed reference without a Namespaces parameter
            // cannot be resolved and is rejected.
            throw new InvalidValueReferenceException();
        }
        if (namespace == null) {
            throw new InvalidValueReferenceException();
        }

        // For example, "@gml:id" counts only when gml maps to the GML 3.2 namespace; "@gml:name"
        // resolves but returns false.
        return "http://www.opengis.net/gml/3.2".equals(namespace) && "id".equals(matcher.group(2));
    }

    private void validateValueReference(
            final String valueReference) {
        // Null means the parameter or attribute was absent; an empty string was present but is
        // invalid.
        if (valueReference == null) {
            throw new MissingValueReferenceException();
        }

        if (valueReference.isEmpty()) {
            throw new InvalidValueReferenceException();
        }
    }
}
