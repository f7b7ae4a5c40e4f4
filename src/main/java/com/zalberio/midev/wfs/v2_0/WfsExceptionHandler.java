/*
 * Renders an exception as an OWS 1.1 ExceptionReport XML document for WFS 2.0 clients. The
 * document goes into an in-memory buffer and is returned with the HTTP status chosen by the
 * support class. accept takes versions 2.0.0, 2.0.2 and UNKNOWN. handle converts the exception
 * into an ExceptionReport through WfsExceptionHandlerSupport, then writes its parts in document
 * order.
 */
package com.zalberio.midev.wfs.v2_0;

import com.zalberio.midev.wfs.ExceptionReport;
import com.zalberio.midev.wfs.IWfsExceptionHandler;
import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.WfsExceptionHandlerSupport;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;
import com.zalberio.midev.xml.write.IXmlWriter;
import com.zalberio.midev.xml.write.XmlWriterImpl;

import java.io.ByteArrayOutputStream;

public final class WfsExceptionHandler implements IWfsExceptionHandler {

    private final WfsExceptionHandlerSupport m_support = new WfsExceptionHandlerSupport();

    @Override
    public boolean accept(WFSVersion version) {
        return version == WFSVersion.VERSION_2_0_0
                || version == WFSVersion.VERSION_2_0_2
                || version == WFSVersion.UNKNOWN;
    }

    @Override
    public WFSResponse handle(
            Exception exception,
            HttpRequest request) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();

        final IXmlWriter writer = new XmlWriterImpl(output);

        writer.writeStartDocument();

        writer.writeStartElement("ows",
                "ExceptionReport",
                "http://www.opengis.net/ows/1.1");

        // The version attribute is always 2.0.0, whichever accepted version the request carried.
        writer.writeAttributeString("version", WFSVersion.VERSION_2_0_0.getValue());

        writer.writeStartElement("ows", "Exception", "http://www.opengis.net/ows/1.1");

        final ExceptionReport report = m_support.toExceptionReport(exception, request);

        // Attributes of Exception must be written before its ExceptionText child is started, so
        // code and locator come before the message; unset parts are left out.
        if (report.isCodeSet()) {
            writer.writeAttributeString("exceptionCode", report.getCode());
        }

        if (report.isLocatorSet()) {
            writer.writeAttributeString("locator", report.getLocator());
        }

        if (report.isMessageSet()) {
            writer.writeElementString("ExceptionText", "http://www.opengis.net/ows/1.1", report.getMessage());
        }

        // The first call closes Exception and the second closes ExceptionReport.
        writer.writeEndElement();
        writer.writeEndElement();

        writer.writeEndDocument();

        // Flushing moves anything still buffered in the writer into the byte stream before the
        // stream is copied.
        writer.flush();

        return new WFSResponse(output.toByteArray(), report.getStatusCode());
    }
}
