/*
 * Exposes the WFS over JAX-RS. GET and POST at the root both turn the servlet request into an
 * HttpRequest, hand it to the injected IWFSProxy, and wrap the resulting WFSResponse in a
 * Response. One RSSecurityContext per service instance is registered with SecurityContextHolder at
 * construction. It is overwritten with the caller's credential at the start of every request,
 * before the proxy runs. A separate internal endpoint reports the proxy's configuration location
 * as JSON.
 */
package com.zalberio.midev.wfs.rest.v1;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalberio.midev.logging.Logger;
import com.zalberio.midev.logging.LoggerFactory;
import com.zalberio.midev.ogc.util.OGCUtilities;
import com.zalberio.midev.persistence.json.jackson.ObjectMapperFactory;
import com.zalberio.midev.security.RSSecurityContext;
import com.zalberio.midev.security.SecurityContextHolder;
import com.zalberio.midev.wfs.IWFSProxy;
import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.WfsConfigurationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.StreamingOutput;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * A REST Service for MapInfo WFS.
 */
@Path("/")
public final class RESTWFSService
{

    private static Logger LOG = LoggerFactory.getLogger(RESTWFSService.class);

    /**
     * Set once in the constructor and used by every request on this instance.
     */
    private IWFSProxy m_proxy;
    private RSSecurityContext m_security;

    private static final ObjectMapper JACKSON_OBJECT_MAPPER = ObjectMapperFactory.defaultInstance();

    /**
     * Construct default instance
     * 
     * @param proxy
     */
    public RESTWFSService(IWFSProxy proxy)
    {
        m_proxy = proxy;
        m_security = new RSSecurityContext();
        // Registered once, then updated per request by setCredential, so all calls on this
        // instance share the same context object.
        SecurityContextHolder.getSecurityContexts().add(m_security);

        LOG.info("WFS: WFS Service is started.");
    }

    @GET
    @Produces({ MediaType.APPLICATION_XML, MediaType.TEXT_XML })
    public Response doGet(@Context HttpServletRequest req,
                          @Context SecurityContext securityContext,
                          @Context HttpServletResponse res,
                          @HeaderParam("Authorization") String theAuthString)
    {
        // Set before process so the proxy runs with this request's Authorization header and
        // security context.
        m_security.setCredential(theAuthString, securityContext);
        HttpRequest httpRequest = HttpRequest.createGet(OGCUtilities.getHeaders(req), 
                OGCUtilities.getParameters(req));
        WFSResponse response = m_proxy.process(httpRequest);
        // The version resolved by HttpRequest decides the media type of a formatted response.
        return getResponseBuilder(response, httpRequest.getVersion()).build();
    }

    @POST
    @Produces({ MediaType.APPLICATION_XML, MediaType.TEXT_XML })
    public Response doPost(InputStream inputStream, 
                                     @Context HttpServletRequest req,
                                     @Context HttpServletResponse res,
                                     @Context SecurityContext securityContext,
                                     @HeaderParam("Authorization") String theAuthString)
            throws IOException
    {
        m_security.setCredential(theAuthString, securityContext);
        HttpRequest httpRequest = HttpRequest.createPost(OGCUtilities.getHeaders(req), 
                IOUtils.toByteArray(inputStream));
        WFSResponse response = m_proxy.process(httpRequest);
        return getResponseBuilder(response, httpRequest.getVersion()).build();
    }
    
    /**
     * With an output format, the result is 200 with a media type from that format and version.
     * Otherwise the WFSResponse's own status code is used and no media type is set here.
     */
    private Response.ResponseBuilder getResponseBuilder(WFSResponse response, WFSVersion version)
    {
        if (response.getOutputFormat() != null)
            return Response.ok(response, response.getOutputFormat().toMediaType(version));
        else
            return Response.status(response.getStatusCode()).entity(response);
    }

    @Path("/internal/configuration/location")
    @Produces(MediaType.APPLICATION_JSON)
    @GET
    public Response getServiceConfigurationLocation(@Context SecurityContext securityContext,
                                    @HeaderParam("Authorization") String theAuthString)
    {
        m_security.setCredential(theAuthString, securityContext);
        String location = m_proxy.getConfigLocation();
        // isEmpty rejects both null and "".
        if (StringUtils.isEmpty(location))
            throw new WfsConfigurationException("Unable to to determine configuration location");

        // The JSON is written only when the container streams the entity. A location of "conf/wfs"
        // becomes {"location":"conf/wfs"}.
        Response.ResponseBuilder builder = Response.ok(new StreamingOutput()
        {
            @Override
            public void write(OutputStream outputStream) throws IOException, WebApplicationException
            {
                JACKSON_OBJECT_MAPPER.writeValue(outputStream, wrapResult("location", location));
            }
        }, MediaType.APPLICATION_JSON_TYPE);

        return builder.build();

    }

    private Map<String, Object> wrapResult(String key, Object value)
    {
        // Produces an immutable map with exactly one entry.
        return Collections.singletonMap(key, value);
    }
}
