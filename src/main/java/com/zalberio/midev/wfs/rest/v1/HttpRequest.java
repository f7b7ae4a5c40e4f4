/*
 * Builds a fixed snapshot of a WFS request from either GET query parameters or a POST XML body,
 * working out the service name, request type and protocol version when it is created. The two
 * static factories read the same facts from different sources and pass them to the private
 * constructor. A null body is what marks an instance as GET. For GetCapabilities, the version is
 * negotiated against an AcceptVersions list. A failed negotiation is recorded in a flag rather
 * than thrown, so errors surface only when validate() is called after construction.
 */
package com.zalberio.midev.wfs.rest.v1;

import com.zalberio.midev.wfs.UnknownRequestException;
import com.zalberio.midev.wfs.UnknownServiceException;
import com.zalberio.midev.wfs.UnknownVersionException;
import com.zalberio.midev.wfs.VersionNegotiationFailedException;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.request.WFSRequestType;
import com.zalberio.midev.wfs.request.parser.OperationNotSupportedException;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.read.XmlReaderImpl;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;

/**
 * Tracking of and access to one of the HTTP methods supported, along with URL
 * parameters or body and parsed request type.
 */
public final class HttpRequest implements Serializable
{
    private final CaseInsensitiveMap<String, String> m_headers;
    private final boolean m_isGet;
    private final CaseInsensitiveMap<String, String> m_requestParameters;
    private final String m_versionValue;
    private byte[] m_requestBody;
    private final WFSVersion m_version;
    private final boolean m_versionNegotiationFailed;
    private final WFSRequestType m_requestType;
    private final String m_requestTypeValue;
    private final String m_service;
    private String m_handle;

    /**
     * Lookups go through a case-insensitive map, so "request" or "Request" both match "REQUEST". A
     * missing key yields null, which is passed unchanged to WFSRequestType.parse and the version
     * methods.
     */
    public static HttpRequest createGet(CaseInsensitiveMap<String, String> headers,
            CaseInsensitiveMap<String, String> requestParameters)
    {
        String service = requestParameters.get("SERVICE");
        String requestTypeValue = requestParameters.get("REQUEST");
        WFSRequestType requestType = WFSRequestType.parse(requestTypeValue);
        String versionValue = requestParameters.get("VERSION");
        WFSVersion version = null;
        boolean versionNegotiationFailed = false;

        if (requestType == WFSRequestType.GetCapabilities)
        {
            String acceptVersions = requestParameters.get("AcceptVersions");
            if (StringUtils.isNotBlank(acceptVersions))
            {
                // The value is split on commas without trimming, so "2.0.0, 1.1.0" passes " 1.1.0"
                // with its leading space.
                version = WFSVersion.firstSupportedVersion(Arrays.asList(acceptVersions.split(",")));
                // No listed version matched, so the version still comes from the VERSION parameter
                // and getVersion() has a value for building the response. The flag makes
                // validate() throw VersionNegotiationFailedException.
                if (version == WFSVersion.UNKNOWN)
                {
                    version = WFSVersion.getNearestSupportedVersion(versionValue);
                    versionNegotiationFailed = true;
                }
            }
            else
            {
                version = WFSVersion.getNearestSupportedVersion(versionValue);
            }
        }
        else
        {
            // Other request types get no negotiation. If parse yields UNKNOWN, validate() later
            // throws UnknownVersionException with the raw VERSION text.
            version = WFSVersion.parse(versionValue);
        }
        
        // The parameters map is kept and the body is null. The handle is read from the
        // case-insensitive "handle" parameter.
        return new HttpRequest(headers, requestParameters, null, service, requestType, requestTypeValue,
                version, versionValue, versionNegotiationFailed, requestParameters.get("handle"));
    }

    public static HttpRequest createPost(CaseInsensitiveMap<String, String> headers, 
            byte[] requestBody)
    {
        // Only the root element is inspected here. The full bytes are stored unchanged and
        // returned by getPostXmlBody().
        IXmlReader reader = new XmlReaderImpl(new ByteArrayInputStream(requestBody), false);
        String service = reader.getAttribute("service");
        String namespace = reader.getNamespaceURI();
        if (service == null && ("http://www.opengis.net/wfs".equals(namespace) || "http://www.opengis.net/wfs/2.0".equals(namespace)))
        {
            // Post XML in a WFS namespace without a "service" attribute defaults to the "WFS" service.
            service = "WFS";
        }
        // The root element's local name is the request type, e.g. a wfs:GetFeature root gives
        // "GetFeature".
        String requestTypeValue = reader.getLocalName();
        WFSRequestType requestType = WFSRequestType.parse(requestTypeValue);
        String versionAttr = reader.getAttribute("version");
        String handle = reader.getAttribute("handle");
        WFSVersion version = null;
        boolean versionNegotiationFailed = false;

        if (requestType == WFSRequestType.GetCapabilities) 
        {
            // Scan through to find AcceptVersions (which contains the list of versions)
            reader.readStartElement("GetCapabilities");
            // Only checked at the reader's position right after the GetCapabilities start tag. If
            // anything else is there, the version attribute branches decide.
            if (reader.isStartElement("AcceptVersions"))
            {
                reader.readStartElement();
                List<String> versions = new ArrayList<>();
                // Collects the text of each consecutive Version element in document order.
                while (reader.isStartElement("Version"))
                    versions.add(reader.readElementString());
                version = WFSVersion.firstSupportedVersion(versions);

                if (version == WFSVersion.UNKNOWN)
                {
                    // No common version was found. Use the version attribute on the GC.
                    version = WFSVersion.getNearestSupportedVersion(versionAttr);
                    // Same outcome as the GET path: a usable version plus a flag that validate()
                    // turns into an exception.
                    versionNegotiationFailed = true;
                }
            }
            else if (StringUtils.isBlank(versionAttr) && "http://www.opengis.net/wfs".equals(namespace))
            {
                // This is a clear WFS namespace without a version attribute...
                version = WFSVersion.VERSION_1_1_0;
            }
            else
            {
                // Covers the 2.0 namespace, other namespaces, and any GetCapabilities that carries
                // a version attribute.
                version = WFSVersion.getNearestSupportedVersion(versionAttr);
            }
        }
        else if (StringUtils.isBlank(versionAttr) && "http://www.opengis.net/wfs".equals(namespace))
        {
            // This is a clear WFS namespace without a version attribute...
            version = WFSVersion.VERSION_1_1_0;
        }
        else
        {
            version = WFSVersion.parse(versionAttr);
        }

        return new HttpRequest(headers, null, requestBody, service, requestType, requestTypeValue, 
                version, versionAttr, versionNegotiationFailed, handle);
    }

    private HttpRequest(CaseInsensitiveMap<String, String> headers,
            CaseInsensitiveMap<String, String> requestParameters, 
            byte[] requestBody, String service, 
            WFSRequestType requestType, String requestTypeValue,
            WFSVersion version, String versionValue, boolean versionNegotiationFailed,
            String handle)
    {
        m_headers = headers;
        m_requestParameters = requestParameters;
        m_requestBody = requestBody;
        // createPost cannot yield a GET instance, because a null body fails when the
        // ByteArrayInputStream is built.
        m_isGet = requestBody == null;
        m_service = service;
        m_requestType = requestType;
        m_requestTypeValue = requestTypeValue;
        m_version = version;
        m_versionValue = versionValue;
        m_versionNegotiationFailed = versionNegotiationFailed;
        m_handle = handle;
    }

    public String getHeader(String header)
    {
        // Case-insensitive lookup; returns null when the header is absent.
        return m_headers.get(header);
    }
    
    public byte[] getPostXmlBody()
    {
        // Null for GET instances.
        return m_requestBody;
    }

    public CaseInsensitiveMap<String, String> getRequestParameters()
    {
        // Null for POST instances.
        return m_requestParameters;
    }

    public boolean isGet()
    {
        return m_isGet;
    }

    public boolean isVersion(WFSVersion version)
    {
        // The argument must be non-null, since equals is called on it.
        return version.equals(m_version);
    }

    public WFSVersion getVersion()
    {
        return m_version;
    }

    public boolean isRequest(WFSRequestType requestType)
    {
        return requestType.equals(m_requestType);
    }

    /**
     * Checks run in a fixed order and the first failure throws. For example, SERVICE=WMS with an
     * unknown REQUEST reports only the service. A missing service (null) also fails the first
     * check.
     */
    public void validate()
    {
        if (!"WFS".equals(m_service))
            throw new UnknownServiceException(m_service);

        if (m_requestType == WFSRequestType.Unknown)
            throw new UnknownRequestException(m_requestTypeValue);

        if (!m_requestType.isSupported())
            throw new OperationNotSupportedException(m_requestType);

        if (m_versionNegotiationFailed)
            throw new VersionNegotiationFailedException();

        // A GetCapabilities version that still resolves to UNKNOWN is reported as a negotiation
        // failure, not an unknown version.
        if (m_version == WFSVersion.UNKNOWN)
        {
            if (m_requestType == WFSRequestType.GetCapabilities)
                throw new VersionNegotiationFailedException();
            else
                throw new UnknownVersionException(m_versionValue);
        }
    }

    public String getHandle()
    {
        return m_handle;
    }
    
	public String getRequestTypeValue()
	{
	    return m_requestTypeValue;
	}
}
