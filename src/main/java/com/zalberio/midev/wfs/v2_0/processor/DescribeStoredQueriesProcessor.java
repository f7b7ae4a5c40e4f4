/*
 * Builds a DescribeStoredQueries response that describes one stored query and marshals it to XML
 * bytes in memory with JAXB. The process method assembles the response from the bottom up with the
 * fluent with* builders: first the parameter, then the query expression, then the description, and
 * finally the response root. The query identifier comes from the request through
 * StoredQueryUtilities, and the return feature types come from the provider on every call, so the
 * answer follows the types registered at that moment. The title is taken from
 * ListStoredQueriesProcessor, so both responses name the query the same way.
 */
package com.zalberio.midev.wfs.v2_0.processor;

import com.zalberio.midev.wfs.Constants;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.processor.IWfsRequestProcessor;
import com.zalberio.midev.wfs.request.WFSRequest;
import com.zalberio.midev.wfs.request.WFSRequestType;
import com.zalberio.midev.wfs.v2_0.utils.StoredQueryUtilities;

import java.io.ByteArrayOutputStream;

import javax.xml.bind.JAXB;
import javax.xml.namespace.QName;

import net.opengis.wfs.v_2_0.Abstract;
import net.opengis.wfs.v_2_0.DescribeStoredQueriesResponseType;
import net.opengis.wfs.v_2_0.ObjectFactory;
import net.opengis.wfs.v_2_0.ParameterExpressionType;
import net.opengis.wfs.v_2_0.QueryExpressionTextType;
import net.opengis.wfs.v_2_0.StoredQueryDescriptionType;
import net.opengis.wfs.v_2_0.Title;

/**
 * Handles WFS 2.0.0 and 2.0.2 DescribeStoredQueries requests: describes GetFeatureById, the one
 * stored query served (the parser has already rejected any other identifier), with its string
 * parameter "id" and a private query expression over every feature type that has a key.
 */
public final class DescribeStoredQueriesProcessor implements IWfsRequestProcessor
{
    /**
     * Written into the language attribute of the query expression.
     */
    private static final String QUERY_LANGUAGE = "urn:ogc:def:queryLanguage:OGC-WFS::WFSQueryExpression";
    private static final String GET_FEATURE_BY_ID_ABSTRACT = "Returns the feature whose identifier is given";

    /**
     * The only collaborator kept; the constructor's configuration argument is not stored.
     */
    private final IWFSFeatureTypeExtendedProvider m_resourceProvider;

    public DescribeStoredQueriesProcessor(IWFSConfiguration configuration, IWFSFeatureTypeExtendedProvider resourceProvider)
    {
        m_resourceProvider = resourceProvider;
    }

    @Override
    public boolean accept(WFSRequest wfsRequest)
    {
        final WFSVersion version = wfsRequest.getVersion();
        return WFSRequestType.DescribeStoredQueries == wfsRequest.getType()
                && (WFSVersion.VERSION_2_0_0 == version || WFSVersion.VERSION_2_0_2 == version);
    }

    @Override
    public WFSResponse process(WFSRequest wfsRequest)
    {
        // The single parameter, named by Constants.PARAM_ID and typed as an XML Schema string; its
        // QName is built from the namespace, local name and prefix constants.
        final ParameterExpressionType parameter = new ParameterExpressionType()
                .withName(Constants.PARAM_ID)
                .withType(new QName(Constants.NAMESPACE_XMLSCHEMA, Constants.TYPE_STRING, Constants.PREFIX_XMLSCHEMA));
        // The expression is marked private, and its return feature types are computed again from
        // the provider on each request rather than cached.
        final QueryExpressionTextType expression = new QueryExpressionTextType()
                .withReturnFeatureTypes(StoredQueryUtilities.getFeatureTypeListById(m_resourceProvider))
                .withLanguage(QUERY_LANGUAGE)
                .withIsPrivate(true);
        // The identifier is derived from the request by the same helper ListStoredQueriesProcessor
        // uses, so the two responses give the query the same id.
        final StoredQueryDescriptionType description = new StoredQueryDescriptionType()
                .withId(StoredQueryUtilities.getStoredQueryId(wfsRequest))
                .withTitle(new Title().withValue(ListStoredQueriesProcessor.GET_FEATURE_BY_ID_TITLE))
                .withAbstract(new Abstract().withValue(GET_FEATURE_BY_ID_ABSTRACT))
                .withParameter(parameter)
                .withQueryExpressionText(expression);
        final DescribeStoredQueriesResponseType response = new DescribeStoredQueriesResponseType().withStoredQueryDescription(description);

        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The ObjectFactory wraps the response type in a JAXBElement, which gives JAXB.marshal the
        // root element name and namespace it needs to write the document.
        JAXB.marshal(new ObjectFactory().createDescribeStoredQueriesResponse(response), stream);
        // The whole document is buffered in memory before the response is built from its bytes.
        return new WFSResponse(stream.toByteArray());
    }
}
