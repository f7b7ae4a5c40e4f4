/*
 * Builds HttpRequest objects from KVP parameters or XML bodies and checks what validate and
 * getVersion report: version negotiation through AcceptVersions for GetCapabilities, the order in
 * which service, operation and version are checked, and what a POST root element yields.
 * getVersion is read on requests that later fail validate, so a version is known before validation
 * passes.
 */
package com.zalberio.midev.wfs.rest.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.wfs.UnknownRequestException;
import com.zalberio.midev.wfs.UnknownServiceException;
import com.zalberio.midev.wfs.UnknownVersionException;
import com.zalberio.midev.wfs.VersionNegotiationFailedException;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.request.WFSRequestType;
import com.zalberio.midev.wfs.request.parser.OperationNotSupportedException;

import java.nio.charset.StandardCharsets;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.junit.jupiter.api.Test;

class HttpRequestTest
{
    private static HttpRequest get(String... keysAndValues)
    {
        CaseInsensitiveMap<String, String> parameters = new CaseInsensitiveMap<>();
        // Keys and values alternate; the case-insensitive map lets tests write acceptversions or
        // AcceptVersions alike.
        for (int i = 0; i < keysAndValues.length; i += 2)
            parameters.put(keysAndValues[i], keysAndValues[i + 1]);
        return HttpRequest.createGet(new CaseInsensitiveMap<>(), parameters);
    }

    private static HttpRequest post(String xml)
    {
        return HttpRequest.createPost(new CaseInsensitiveMap<>(), xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void getNegotiatesTheVersionOfGetCapabilitiesOnly()
    {
        // From 3.0.0,1.1.0,2.0.0 the first listed version that is supported wins: 3.0.0 is skipped
        // and 1.1.0 is chosen over 2.0.0, so list order decides, not the highest number.
        HttpRequest request = get("service", "WFS", "request", "GetCapabilities", "acceptversions", "3.0.0,1.1.0,2.0.0");
        request.validate();
        assertEquals(WFSVersion.VERSION_1_1_0, request.getVersion());
        assertTrue(request.isRequest(WFSRequestType.GetCapabilities));

        // Without AcceptVersions, VERSION=2.0.1 on GetCapabilities resolves to 2.0.0, and
        // getVersion gives it without validate.
        assertEquals(WFSVersion.VERSION_2_0_0, get("SERVICE", "WFS", "REQUEST", "GetCapabilities", "VERSION", "2.0.1").getVersion());

        // The explicit VERSION 1.1.0 is still reported, yet validate fails because the only
        // accepted version, 3.0.0, is not supported.
        HttpRequest failed = get("SERVICE", "WFS", "REQUEST", "GetCapabilities", "AcceptVersions", "3.0.0", "VERSION", "1.1.0");
        assertEquals(WFSVersion.VERSION_1_1_0, failed.getVersion());
        assertThrows(VersionNegotiationFailedException.class, failed::validate);

        // The same 2.0.1 that GetCapabilities turns into 2.0.0 is refused for GetFeature.
        assertThrows(UnknownVersionException.class, get("SERVICE", "WFS", "REQUEST", "GetFeature", "VERSION", "2.0.1")::validate);
    }

    @Test
    void validateChecksServiceThenOperationThenVersion()
    {
        // With SERVICE missing the service error wins although REQUEST and VERSION are bad too,
        // which shows service is checked first.
        assertThrows(UnknownServiceException.class, get("REQUEST", "Bogus", "VERSION", "9")::validate);
        assertThrows(UnknownRequestException.class, get("SERVICE", "WFS", "REQUEST", "Bogus", "VERSION", "9")::validate);
        // Transaction gets its own exception, different from the unknown Bogus, before the bad
        // VERSION 9 is looked at.
        assertThrows(OperationNotSupportedException.class, get("SERVICE", "WFS", "REQUEST", "Transaction", "VERSION", "9")::validate);
        // Operation names are case-sensitive, unlike parameter keys: getfeature is unknown.
        assertThrows(UnknownRequestException.class, get("SERVICE", "WFS", "REQUEST", "getfeature", "VERSION", "2.0.0")::validate);
    }

    @Test
    void postReadsTheRootAndTheAcceptedVersions()
    {
        // The prolog, comments and whitespace are skipped; from 3.0.0, 1.0.0, 2.0.2 the first
        // supported version, 1.0.0, is taken.
        HttpRequest request = post("<?xml version=\"1.0\"?>\n<!-- c --><GetCapabilities xmlns=\"http://www.opengis.net/wfs/2.0\""
                + " xmlns:ows=\"http://www.opengis.net/ows/1.1\">\n <ows:AcceptVersions>\n  <ows:Version>3.0.0</ows:Version>\n"
                + "  <!-- c --><ows:Version>1.0.0</ows:Version><ows:Version>2.0.2</ows:Version>\n </ows:AcceptVersions>\n</GetCapabilities>");
        request.validate();
        assertEquals(WFSVersion.VERSION_1_0_0, request.getVersion());

        HttpRequest noVersion = post("<wfs:GetFeature xmlns:wfs=\"http://www.opengis.net/wfs\" handle=\"h\"/>");
        noVersion.validate();
        assertEquals(WFSVersion.VERSION_1_1_0, noVersion.getVersion());
        assertEquals("h", noVersion.getHandle());
        assertEquals("GetFeature", noVersion.getRequestTypeValue());

        // Without a WFS namespace or service attribute the root fails the service check even
        // though its version is valid.
        assertThrows(UnknownServiceException.class, post("<GetFeature version=\"2.0.0\"/>")::validate);
        assertThrows(UnknownVersionException.class,
                post("<GetFeature xmlns=\"http://www.opengis.net/wfs/2.0\" service=\"WFS\" version=\"2.0.1\"/>")::validate);
        // 0.0.1 is the only accepted version and nothing supported matches it, so negotiation
        // fails.
        assertThrows(VersionNegotiationFailedException.class, post("<GetCapabilities xmlns=\"http://www.opengis.net/wfs\">"
                + "<AcceptVersions><Version>0.0.1</Version></AcceptVersions></GetCapabilities>")::validate);
    }
}
