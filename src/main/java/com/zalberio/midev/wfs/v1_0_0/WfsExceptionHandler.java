/*
 * Turns any exception raised while serving a WFS 1.0.0 request into an OGC ServiceExceptionReport
 * XML document, which becomes the response body. handle writes the document into memory and asks
 * toExceptionReport for the code, locator and message that fill it. toExceptionReport maps known
 * exception types to the code constants below, takes message texts from the support object, and
 * passes every other exception to that object. accept limits the handler to version 1.0.0.
 */
package com.zalberio.midev.wfs.v1_0_0;

import com.zalberio.midev.wfs.ExceptionReport;
import com.zalberio.midev.wfs.IWfsExceptionHandler;
import com.zalberio.midev.wfs.UnknownRequestException;
import com.zalberio.midev.wfs.UnknownServiceException;
import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.WfsExceptionHandlerSupport;
import com.zalberio.midev.wfs.processor.InvalidColumnTypeException;
import com.zalberio.midev.wfs.processor.NoMatchingProcessorException;
import com.zalberio.midev.wfs.request.parser.ConflictingParametersException;
import com.zalberio.midev.wfs.request.parser.InvalidFeatureIdException;
import com.zalberio.midev.wfs.request.parser.InvalidMaxFeaturesException;
import com.zalberio.midev.wfs.request.parser.InvalidPropertyNameException;
import com.zalberio.midev.wfs.request.parser.InvalidTypeNameException;
import com.zalberio.midev.wfs.request.parser.MissingTypeNameException;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;
import com.zalberio.midev.xml.write.IXmlWriter;
import com.zalberio.midev.xml.write.XmlWriterImpl;

import java.io.ByteArrayOutputStream;

import org.apache.commons.lang3.StringEscapeUtils;

public class WfsExceptionHandler
        implements IWfsExceptionHandler
{
    /**
     * Values written into the code attribute of the ServiceException element by the mappings in
     * toExceptionReport.
     */
    public static final String INVALID_COLUMN_TYPE = "InvalidColumnType";

    public static final String MISSING_TYPENAME = "MissingTypeName";

    public static final String INVALID_PROPERTYNAME = "InvalidPropertyName";

    public static final String INVALID_TYPENAME = "InvalidTypeName";

    public static final String INVALID_MAXFEATURES = "InvalidMaxFeatures";

    public static final String INVALID_BOUNDING_BOX = "InvalidBoundingBox";

    public static final String INVALID_FEATURE_IDS = "InvalidFeatureIds";

    public static final String INVALID_FILTER_BBOX = "InvalidFilterBbox";

    public static final String INVALID_SERVICE_REQUEST = "InvalidServiceRequest";

    /**
     * Looks up message texts by key, with optional arguments, and maps any exception that the type
     * checks below do not match.
     */
    private WfsExceptionHandlerSupport m_support = new WfsExceptionHandlerSupport();

    @Override
    public boolean accept(WFSVersion version)
    {
        return version == WFSVersion.VERSION_1_0_0;
    }

    @Override
    public WFSResponse handle(Exception exception,
                              HttpRequest httpRequest)
    {
        // The document is built in a memory buffer so the finished bytes can go to WFSResponse in
        // one piece; flush must run before toByteArray so that output held by the writer reaches
        // the buffer.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        IXmlWriter writer = new XmlWriterImpl(output);

        writer.writeStartDocument();
        writer.writeStartElement("ServiceExceptionReport", "http://www.opengis.net/ogc");
        writer.writeAttributeString("version", "1.2.0");

        writer.writeStartElement("ServiceException", "http://www.opengis.net/ogc");
        // The report is built only after the ServiceException start tag is open, so its attributes
        // can still be added. Code, locator and message are each written only when set, so a
        // report with nothing set gives an empty ServiceException element.
        ExceptionReport report = toExceptionReport(exception, httpRequest);
        if (report.isCodeSet())
        {
            writer.writeAttributeString("code", report.getCode());
        }
        if (report.isLocatorSet())
        {
            writer.writeAttributeString("locator", report.getLocator());
        }
        if (report.isMessageSet())
        {
            // The message is escaped for XML 1.0 before it is written raw, so a message such as
            // a<b is emitted as a&lt;b instead of breaking the document.
            writer.writeRaw(StringEscapeUtils.escapeXml10(report.getMessage()));
        }
        writer.writeEndElement();
        writer.writeEndElement();
        writer.writeEndDocument();
        writer.flush();
        return new WFSResponse(output.toByteArray());
    }

    /**
     * Tests the exception against each known type in turn and returns at the first match, so the
     * order of the tests decides the code for an exception that is an instance of more than one
     * listed type.
     */
    private ExceptionReport toExceptionReport(Exception exception,
                                              HttpRequest request)
    {
        if (exception instanceof ConflictingParametersException)
        {
            ConflictingParametersException cx = (ConflictingParametersException) exception;
            String code;
            // Only a conflict on FEATUREID or BBOX gets its own code. For example, a conflict
            // named FEATUREID yields InvalidFeatureIds with the exception's own message, and any
            // other name yields NoApplicableCode.
            if ("FEATUREID".equals(cx.getConflictingParameterName()))
            {
                code = INVALID_FEATURE_IDS;
            } else if ("BBOX".equals(cx.getConflictingParameterName()))
            {
                code = INVALID_FILTER_BBOX;
            } else
            {
                code = "NoApplicableCode";
            }
            return ExceptionReport.with(code, exception.getMessage());
        } else if (exception instanceof InvalidColumnTypeException)
        {
            return ExceptionReport.with(INVALID_COLUMN_TYPE, exception.getMessage());
        } else if (exception instanceof InvalidFeatureIdException)
        {
            return ExceptionReport.with(INVALID_FEATURE_IDS, exception.getMessage());
        } else if (exception instanceof InvalidMaxFeaturesException)
        {
            // These branches replace the exception's message with a fixed text from the support
            // lookup; only the type-name case fills in a value, the rejected type name.
            return ExceptionReport.with(INVALID_MAXFEATURES, m_support.getMessage("WFSEx_InvalidMaxFeatures"));
        } else if (exception instanceof InvalidPropertyNameException)
        {
            return ExceptionReport.with(INVALID_PROPERTYNAME, m_support.getMessage("WFSEx_InvalidPropertyName"));
        } else if (exception instanceof InvalidTypeNameException)
        {
            InvalidTypeNameException itx = (InvalidTypeNameException) exception;
            return ExceptionReport.with(INVALID_TYPENAME, m_support.getMessage("WFSEx_InvalidTypeName", itx.getTypeName()));
        } else if (exception instanceof MissingTypeNameException)
        {
            return ExceptionReport.with(MISSING_TYPENAME, m_support.getMessage("WFSEx_MissingTypeNameParameter"));
        } else if (exception instanceof NoMatchingProcessorException)
        {
            return ExceptionReport.with(INVALID_SERVICE_REQUEST, exception.getMessage());
        } else if (exception instanceof UnknownRequestException)
        {
            UnknownRequestException urx = (UnknownRequestException) exception;
            // A named but unknown request is quoted in the message, while a missing REQUEST
            // parameter gets the null-parameter text without prefix. Both pass null for the first
            // two report values.
            if (urx.isRequestSpecified())
            {
                return ExceptionReport.with(null, null, m_support.getMessage("WFSEx_InvalidRequestType", urx.getRequestTypeString()));
            } else
            {
                return ExceptionReport.with(null, null, m_support.getMessageWithoutPrefix("ComEx_NullParameter", "REQUEST"));
            }
        } else if (exception instanceof UnknownServiceException)
        {
            UnknownServiceException usx = (UnknownServiceException) exception;
            if (usx.isServiceSpecified())
            {
                return ExceptionReport.with(INVALID_SERVICE_REQUEST, m_support.getMessage("WFSEx_InvalidServiceRequest", usx.getService()));
            } else
            {
                // A missing SERVICE parameter gives a report with a null code, so handle writes no
                // code attribute for it.
                return ExceptionReport.with(null, m_support.getMessageWithoutPrefix("ComEx_NullParameter", "SERVICE"));
            }

        } else
        {
            return m_support.toExceptionReport(exception, request);
        }
    }
}
