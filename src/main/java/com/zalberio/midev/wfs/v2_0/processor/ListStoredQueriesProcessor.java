/*
 * Answers WFS 2.0.0 and 2.0.2 ListStoredQueries requests with a list of one entry, marshalled to
 * XML bytes in memory with JAXB. The entry's identifier comes from the request and its return
 * feature types from the provider on each call. These are the same sources
 * DescribeStoredQueriesProcessor uses, and the package-visible title constant is shared with that
 * class.
 */
package com.zalberio.midev.wfs.v2_0.processor;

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

import net.opengis.wfs.v_2_0.ListStoredQueriesResponseType;
import net.opengis.wfs.v_2_0.ObjectFactory;
import net.opengis.wfs.v_2_0.StoredQueryListItemType;
import net.opengis.wfs.v_2_0.Title;

/**
 * Handles WFS 2.0.0 and 2.0.2 ListStoredQueries requests: the one stored query served is
 * GetFeatureById, in the identifier form of the request's version, returning every feature type
 * that has a key.
 */
public final class ListStoredQueriesProcessor implements IWfsRequestProcessor
{
    /** The title of the GetFeatureById stored query. */
    static final String GET_FEATURE_BY_ID_TITLE = "Get feature by identifier";

    /**
     * The only collaborator kept, asked again for feature types on every request.
     */
    private final IWFSFeatureTypeExtendedProvider m_resourceProvider;

    public ListStoredQueriesProcessor(IWFSConfiguration configuration, IWFSFeatureTypeExtendedProvider resourceProvider)
    {
        // The configuration argument is accepted but not stored.
        m_resourceProvider = resourceProvider;
    }

    @Override
    public boolean accept(WFSRequest wfsRequest)
    {
        final WFSVersion version = wfsRequest.getVersion();
        // The type is checked first, then either 2.0 version; all other versions return false.
        return WFSRequestType.ListStoredQueries == wfsRequest.getType()
                && (WFSVersion.VERSION_2_0_0 == version || WFSVersion.VERSION_2_0_2 == version);
    }

    @Override
    public WFSResponse process(WFSRequest wfsRequest)
    {
        // Built anew for each request, so feature types added to or removed from the provider show
        // up in the next response.
        final StoredQueryListItemType storedQuery = new StoredQueryListItemType()
                .withId(StoredQueryUtilities.getStoredQueryId(wfsRequest))
                .withTitle(new Title().withValue(GET_FEATURE_BY_ID_TITLE))
                .withReturnFeatureType(StoredQueryUtilities.getFeatureTypeListById(m_resourceProvider));
        // The response always holds exactly this one stored query.
        final ListStoredQueriesResponseType response = new ListStoredQueriesResponseType().withStoredQuery(storedQuery);

        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The ObjectFactory wraps the type in a JAXBElement, which supplies the root element name
        // that JAXB.marshal needs to write the document.
        JAXB.marshal(new ObjectFactory().createListStoredQueriesResponse(response), stream);
        // The whole document is buffered in memory, then handed to WFSResponse as a byte array.
        return new WFSResponse(stream.toByteArray());
    }
}
