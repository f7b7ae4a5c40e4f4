/*
 * Turns any exception raised while serving a WFS 1.1.0 request into an OWS ExceptionReport XML
 * response. accept selects this handler by version. handle asks toExceptionReport for a code,
 * locator and message, then writes the ones that are set into an in-memory document.
 * toExceptionReport maps the parser and dispatch exceptions it knows to fixed exception codes and
 * passes every other exception to the shared WfsExceptionHandlerSupport.
 */
package com.zalberio.midev.wfs.v1_1_0;

import com.zalberio.midev.wfs.ExceptionReport;
import com.zalberio.midev.wfs.IWfsExceptionHandler;
import com.zalberio.midev.wfs.UnknownRequestException;
import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.WfsExceptionHandlerSupport;
import com.zalberio.midev.wfs.processor.NoMatchingProcessorException;
import com.zalberio.midev.wfs.request.parser.InvalidFeatureIdException;
import com.zalberio.midev.wfs.request.parser.InvalidMaxFeaturesException;
import com.zalberio.midev.wfs.request.parser.InvalidPropertyNameException;
import com.zalberio.midev.wfs.request.parser.MissingTypeNameException;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;
import com.zalberio.midev.xml.write.IXmlWriter;
import com.zalberio.midev.xml.write.XmlWriterImpl;

import java.io.ByteArrayOutputStream;

public class WfsExceptionHandler implements IWfsExceptionHandler
{
    /**
     * Used both to look up message text by key with arguments and as the fallback mapping for
     * exceptions this class does not recognise.
     */
    private WfsExceptionHandlerSupport m_support = new WfsExceptionHandlerSupport();

    @Override
    public boolean accept(WFSVersion version)
    {
        // Enum constants are singletons, so identity comparison is enough; any other version, or
        // null, is declined.
        return version == WFSVersion.VERSION_1_1_0;
    }

    @Override
    public WFSResponse handle(Exception exception, HttpRequest request)
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        IXmlWriter writer = new XmlWriterImpl(output);
        
        writer.writeStartDocument();
    
        // Root Element
        writer.writeStartElement("ExceptionReport", "http://www.opengis.net/ows");
        writer.writeAttributeString("version", "1.1.0");
        
        // Exception
        writer.writeStartElement("Exception", "http://www.opengis.net/ows");
        
        // The report is built once the Exception start tag is open. Its code and locator go in as
        // attributes before ExceptionText, because attributes can only be added while that start
        // tag is still open.
        ExceptionReport report = toExceptionReport(exception, request);
        if (report.isCodeSet())
        {
        	writer.writeAttributeString("exceptionCode", report.getCode());
        }
        
        if (report.isLocatorSet())
        {
        	writer.writeAttributeString("locator", report.getLocator());
        }
        
        // Exception Text
        if (report.isMessageSet())
        {
            // Each part is optional, so a report with no message yields an Exception element
            // carrying only the attributes that were set.
            writer.writeElementString("ExceptionText", "http://www.opengis.net/ows", report.getMessage());
        }
        
        // close Exception
        writer.writeEndElement();

        // close Exception Report
        writer.writeEndElement();
        
        // close the document
        writer.writeEndDocument();
        
        // Flushing before reading the buffer ensures output still held by the writer ends up in
        // the byte array.
        writer.flush();
        
        return new WFSResponse(output.toByteArray());
    }
    
    private ExceptionReport toExceptionReport(Exception exception, HttpRequest request)
    {
        ExceptionReport report;
        
        if (exception instanceof UnknownRequestException)
        {
            UnknownRequestException urx = (UnknownRequestException)exception;
            
            if (urx.isRequestSpecified())
            {
                // A named but unsupported operation gives OperationNotSupported with the request
                // type string as locator; a request type Foo gives locator Foo.
                report = ExceptionReport.with("OperationNotSupported", urx.getRequestTypeString(), m_support.getMessage("WFSEx_OperationNotSupported", urx.getRequestTypeString()));
            }
            else
            {
                // A request with no type at all is reported as a missing REQUEST parameter
                // instead.
                report = ExceptionReport.with("MissingParameterValue", "REQUEST", m_support.getMessage("WFSEx_MissingParameterValue", "REQUEST"));
            }
        }
        else if (exception instanceof InvalidFeatureIdException)
        {
        	// This branch and the ones below return directly, and only the unknown-request and
        	// fallback cases reach the shared return. Here the exception's own message is used
        	// rather than a looked-up one.
        	return ExceptionReport.with("InvalidFeatureIds", exception.getMessage());
        }
        else if (exception instanceof InvalidMaxFeaturesException)
        {
        	return ExceptionReport.with("InvalidMaxFeatures", m_support.getMessage("WFSEx_InvalidMaxFeatures"));
        }
        else if (exception instanceof InvalidPropertyNameException)
        {
        	return ExceptionReport.with("InvalidPropertyName", m_support.getMessage("WFSEx_InvalidPropertyName"));
        }
        else if (exception instanceof MissingTypeNameException)
        {
        	return ExceptionReport.with("MissingTypeName", m_support.getMessage("WFSEx_MissingTypeNameParameter"));
        }
        else if (exception instanceof NoMatchingProcessorException)
        {
            return ExceptionReport.with("InvalidServiceRequest", exception.getMessage());
        } 
        else
        {
            report = m_support.toExceptionReport(exception, request);
        }
        
        return report;
    }
}
