/*
 * Checks that DispatchingExceptionHandler turns exceptions into the report form of the version in
 * the request. Version 1.0.0 gives an OGC ServiceExceptionReport with status 200, and 1.1.0 gives
 * an OWS report with status 200. Version 2.0.x and unknown versions give an OWS 1.1 report with
 * status 400, 404 or 500. A last test scans the handler sources for message keys and requires each
 * key to give a text without a leftover '{'.
 */
package com.zalberio.midev.wfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zalberio.midev.wfs.request.parser.InvalidFeatureIdException;
import com.zalberio.midev.wfs.request.parser.InvalidStartIndexException;
import com.zalberio.midev.wfs.request.parser.InvalidTypeNameException;
import com.zalberio.midev.wfs.request.parser.MissingTypeNameException;
import com.zalberio.midev.wfs.request.parser.UnknownCoordinateSystemException;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;
import com.zalberio.midev.xml.XmlUtilities;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class ExceptionHandlersTest
{
    /**
     * Namespace of the 1.0.0 report.
     */
    private static final String OGC = "http://www.opengis.net/ogc";
    /**
     * Namespace of the 1.1.0 report.
     */
    private static final String OWS = "http://www.opengis.net/ows";
    /**
     * Namespace of reports for 2.0.x and for versions the handler does not know.
     */
    private static final String OWS_1_1 = "http://www.opengis.net/ows/1.1";

    private static HttpRequest request(String version)
    {
        // Only SERVICE, REQUEST and VERSION are set, and the version alone chooses the report
        // form.
        CaseInsensitiveMap<String, String> parameters = new CaseInsensitiveMap<>();
        parameters.put("SERVICE", "WFS");
        parameters.put("REQUEST", "GetFeature");
        parameters.put("VERSION", version);
        // The request is a GET with no headers.
        return HttpRequest.createGet(new CaseInsensitiveMap<>(), parameters);
    }

    /** The report's single exception element, checked to sit in its root of the namespace. */
    private static Element handle(Exception exception, String version, String namespace, int status)
    {
        WFSResponse response = new DispatchingExceptionHandler().handle(exception, request(version));
        assertEquals(status, response.getStatusCode());
        Element root = XmlUtilities.createDocumentFromXML(response.getResponse()).getDocumentElement();
        assertEquals(namespace, root.getNamespaceURI());
        // getElementsByTagNameNS searches below the root only, so item(0) is the first exception
        // element in document order.
        return (Element) root.getElementsByTagNameNS(namespace, "*").item(0);
    }

    private static void assertReport(Element exception, String codeAttribute, String code, String locator, String text)
    {
        // The code attribute is "code" in 1.0.0 and "exceptionCode" in OWS reports. DOM returns ""
        // for an absent attribute, so "" expects no code or no locator.
        assertEquals(code, exception.getAttribute(codeAttribute));
        assertEquals(locator, exception.getAttribute("locator"));
        assertEquals(text, exception.getTextContent());
    }

    @Test
    void version100WritesAServiceExceptionReport()
    {
        // Version 1.0.0 answers errors with status 200.
        Element report = handle(new InvalidTypeNameException("ns:Roads"), "1.0.0", OGC, 200);
        assertEquals("ServiceExceptionReport", report.getParentNode().getLocalName());
        assertReport(report, "code", "InvalidTypeName", "",
                "WFSEx_InvalidTypeName: The type name ns:Roads is not a feature type of this service.");
        // An unknown service with a null name gets no code, and the text asks for SERVICE.
        assertReport(handle(new UnknownServiceException(null), "1.0.0", OGC, 200), "code", "", "",
                "The parameter SERVICE must be given.");
        // A bad start index is reported as InvalidParameterValue, located at startIndex.
        assertReport(handle(new InvalidStartIndexException("-1"), "1.0.0", OGC, 200), "code", "InvalidParameterValue",
                "startIndex", "WFSEx_InvalidStartIndex: The start index must be zero or a positive integer.");
    }

    @Test
    void version110WritesAnOwsExceptionReport()
    {
        // The operation name is both locator and text; the '<' and '>' must survive escaping and
        // parsing back.
        assertReport(handle(new UnknownRequestException("Lock<1>"), "1.1.0", OWS, 200), "exceptionCode",
                "OperationNotSupported", "Lock<1>", "WFSEx_OperationNotSupported: The operation Lock<1> is not supported.");
        assertReport(handle(new MissingTypeNameException(), "1.1.0", OWS, 200), "exceptionCode", "MissingTypeName", "",
                "WFSEx_MissingTypeNameParameter: The TYPENAME parameter is missing.");
    }

    @Test
    void version200AndUnknownVersionsWriteOws11WithStatus()
    {
        // An unknown coordinate system gives status 400, located at srsName.
        assertReport(handle(new UnknownCoordinateSystemException("EPSG:1"), "2.0.0", OWS_1_1, 400), "exceptionCode",
                "InvalidParameterValue", "srsName", "WFSEx_UnknownCoordinateSystem: The coordinate system EPSG:1 is not known.");
        // An unknown feature id gives status 404 and NotFound, and the text is the exception's own
        // message.
        assertReport(handle(new InvalidFeatureIdException("ns-Roads-9"), "2.0.2", OWS_1_1, 404), "exceptionCode", "NotFound",
                "ns-Roads-9", new InvalidFeatureIdException("ns-Roads-9").getMessage());
        // The unknown version 7.7.7 falls back to the OWS 1.1 form; an exception not mapped to a
        // code gives status 500 and NoApplicableCode, with its message as text.
        assertReport(handle(new IllegalStateException("boom"), "7.7.7", OWS_1_1, 500), "exceptionCode", "NoApplicableCode", "",
                "boom");
    }

    @Test
    void everyMessageKeyOfTheHandlersHasAText() throws Exception
    {
        WfsExceptionHandlerSupport support = new WfsExceptionHandlerSupport();
        // Captures the key from calls such as getMessage("MissingTypeName" or
        // getMessageWithoutPrefix("MissingTypeName".
        Pattern key = Pattern.compile("getMessage(?:WithoutPrefix)?\\(\"(\\w+)\"");
        for (String file : new String[] {"WfsExceptionHandlerSupport", "v1_0_0/WfsExceptionHandler", "v1_1_0/WfsExceptionHandler"})
        {
            // Sources are read relative to the working directory, so this test must run from the
            // project root.
            Matcher matcher = key.matcher(Files.readString(Paths.get("src/main/java/com/zalberio/midev/wfs", file + ".java")));
            while (matcher.find())
                assertFalse(support.getMessageWithoutPrefix(matcher.group(1), "x").contains("{"), matcher.group(1));
        }
    }
}
