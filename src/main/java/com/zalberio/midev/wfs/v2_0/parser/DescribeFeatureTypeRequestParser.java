/*
 * Parses WFS 2.0 DescribeFeatureType requests. GET requests go to the key-value parsing inherited
 * from the base class. POST bodies are unmarshalled with JAXB into DescribeFeatureTypeType, and
 * their type names are resolved into a DescribeFeatureTypeRequest. The m_version and
 * m_parserSupport fields used here are inherited from the base class.
 */
package com.zalberio.midev.wfs.v2_0.parser;

import com.zalberio.midev.wfs.IWFSFeatureTypeExtended;
import com.zalberio.midev.wfs.request.DescribeFeatureTypeRequest;
import com.zalberio.midev.wfs.request.parser.AbstractDescribeFeatureTypeRequestParser;
import com.zalberio.midev.wfs.request.parser.InvalidTypeNameException;
import com.zalberio.midev.wfs.request.parser.ParserSupport;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.bind.JAXB;

import net.opengis.wfs.v_2_0.DescribeFeatureTypeType;

/**
 * Utility methods for parsing WFS 2.0.0 DescribeFeatureType requests.
 */
public final class DescribeFeatureTypeRequestParser extends AbstractDescribeFeatureTypeRequestParser {

    public DescribeFeatureTypeRequestParser(final ParserSupport parserSupport) {
        super(parserSupport);
    }

    /**
     * Attempts to parse a DescribeFeatureType request.
     *
     * @param request the HTTP request
     * @return A DescribeFeatureTypeRequest object if the request is valid.
     */
    @Override
    public DescribeFeatureTypeRequest parse(final HttpRequest request) {
        if (request.isGet()) {
            return super.parseGet(request);
        }

        final DescribeFeatureTypeType describeFeatureType =
                JAXB.unmarshal(new ByteArrayInputStream(request.getPostXmlBody()), DescribeFeatureTypeType.class);

        final String outputFormat = describeFeatureType.getOutputFormat();

        // A null entry in the unmarshalled type name list is rejected before any name is resolved
        // to a feature type.
        if (describeFeatureType.getTypeName().contains(null)) {
            throw new InvalidTypeNameException();
        }

        final List<IWFSFeatureTypeExtended> featureTypes = m_parserSupport.toFeatureTypes(describeFeatureType.getTypeName());

        // The inherited parseOutputFormat converts the format string. The version comes from
        // m_version rather than from the body.
        return new DescribeFeatureTypeRequest(m_version, parseOutputFormat(outputFormat), featureTypes);
    }
}
