/*
 * Turns an exception raised while handling a WFS request into an ExceptionReport holding an OWS
 * code, a locator, a message and an HTTP status. toExceptionReport tests the exception against a
 * fixed chain of instanceof checks, and only the first branch that matches is used. Any exception
 * that matches no branch gets NoApplicableCode with status 500. Messages come from a resource
 * bundle chain through getMessage, which puts the key in front of the text. When a branch sets no
 * message, the exception's own message is used instead.
 */
package com.zalberio.midev.wfs;

import com.zalberio.midev.util.ResourceBundleChain;
import com.zalberio.midev.util.ResourceBundleChainFactory;
import com.zalberio.midev.wfs.processor.InvalidColumnTypeException;
import com.zalberio.midev.wfs.processor.NoMatchingProcessorException;
import com.zalberio.midev.wfs.request.parser.ConflictingParametersException;
import com.zalberio.midev.wfs.request.parser.InvalidBoundingBoxException;
import com.zalberio.midev.wfs.request.parser.InvalidFeatureIdException;
import com.zalberio.midev.wfs.request.parser.InvalidFilterCountException;
import com.zalberio.midev.wfs.request.parser.InvalidFilterException;
import com.zalberio.midev.wfs.request.parser.InvalidMaxFeaturesException;
import com.zalberio.midev.wfs.request.parser.InvalidOperandException;
import com.zalberio.midev.wfs.request.parser.InvalidPropertyNameException;
import com.zalberio.midev.wfs.request.parser.InvalidPropertyNameListCountException;
import com.zalberio.midev.wfs.request.parser.InvalidStartIndexException;
import com.zalberio.midev.wfs.request.parser.InvalidStoredQueryIdException;
import com.zalberio.midev.wfs.request.parser.InvalidTypeNameException;
import com.zalberio.midev.wfs.request.parser.MissingTypeNameException;
import com.zalberio.midev.wfs.request.parser.OperationNotSupportedException;
import com.zalberio.midev.wfs.request.parser.ResourceIdNotWithinTypenamesException;
import com.zalberio.midev.wfs.request.parser.UnknownCoordinateSystemException;
import com.zalberio.midev.wfs.request.parser.UnsupportedOutputFormatException;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;
import com.zalberio.midev.wfs.v1_1_0.parser.InvalidResultTypeException;
import com.zalberio.midev.wfs.v2_0.exception.InvalidParameterValueException;
import com.zalberio.midev.wfs.v2_0.parser.InvalidValueReferenceException;
import com.zalberio.midev.wfs.v2_0.parser.MissingValueReferenceException;
import com.zalberio.midev.xml.write.XmlWriterException;

import java.text.MessageFormat;

/**
 *  Class for translating exceptions to WFS error responses.
 */
public final class WfsExceptionHandlerSupport
{
    /**
     * Message texts are looked up by key in a chain built from the WFS bundle and the common
     * utility bundle, in that order. The chain is shared by both message methods.
     */
    private static final ResourceBundleChain WFS_RBC = ResourceBundleChainFactory.getResourceBundleChain("com.zalberio.midev.wfs.WFS",
        "com.zalberio.midev.util.Common");

    public static final String MISSING_PARAMETER_VALUE = "MissingParameterValue";
    public static final String INVALID_PARAMETER_VALUE = "InvalidParameterValue";
    public static final String VERSION_NEGOTIATION_FAILED = "VersionNegotiationFailed";
    public static final String OPERATION_NOT_SUPPORTED = "OperationNotSupported";
    public static final String OPERATION_PARSING_FAILED = "OperationParsingFailed";
    public static final String OPERATION_PROCESSING_FAILED = "OperationProcessingFailed";
    public static final String NO_APPLICABLE_CODE = "NoApplicableCode";
    public static final String NOT_FOUND = "NotFound";
    /**
     * This holds the same string as OPERATION_NOT_SUPPORTED, so a report built with either
     * constant looks the same to a client.
     */
    public static final String NOT_SUPPORTED = "OperationNotSupported";

    /**
     * Translates an exception to an exception report.
     *
     * @param exception the exception to translate.
     * @param request the HTTP request.
     * @return the ExceptionReport.
     */
    public ExceptionReport toExceptionReport(final Exception exception, final HttpRequest request)
    {
        String code;
        // The status starts at 400. Only InvalidFeatureIdException (404) and the
        // processing-failure branches and the fallback branch (500) change it.
        int statusCode = 400;
        String locator = null;
        // A null message means no branch supplied one. The check after the chain then falls back
        // to the exception's own message.
        String message = null;

        // Branch order decides the result. If one listed exception type extends another listed
        // type, the subtype's branch must come first, or the supertype's branch will catch it.
        if (exception instanceof MissingTypeNameException )
        {
            code = MISSING_PARAMETER_VALUE;
            locator = "TypeNames";
            message = getMessage("WFSEx_MissingTypeNamesParameter");
        }
        else if (exception instanceof InvalidParameterValueException )
        {
            code = INVALID_PARAMETER_VALUE;
            // No message is set here, so the exception's own text is reported. The locator is the
            // request handle, or the request type when there is no handle.
            locator = getLocator(request);
        }
        else if (exception instanceof InvalidPropertyNameException )
        {
            code = INVALID_PARAMETER_VALUE;
            locator = "PROPERTYNAME";
            message = getMessage("WFSEx_InvalidPropertyName");
        }
        else if (exception instanceof InvalidPropertyNameListCountException )
        {
            code = INVALID_PARAMETER_VALUE;
            locator = "PROPERTYNAME";
        }
        else if (exception instanceof InvalidTypeNameException)
        {
            InvalidTypeNameException itx = (InvalidTypeNameException) exception;
            code = INVALID_PARAMETER_VALUE;
            locator = "TypeName";
            message = getMessage("WFSEx_InvalidTypeName", itx.getTypeName());
        }
        else if (exception instanceof ResourceIdNotWithinTypenamesException)
        {
            code = INVALID_PARAMETER_VALUE;
            locator = "RESOURCEID";
            message = getMessage("WFSEx_ResourceIdNotWithinTypeNameFeatureType");
        }
        else if (exception instanceof InvalidMaxFeaturesException)
        {
            code = INVALID_PARAMETER_VALUE;
            // WFS 1.0.0 and 1.1.0 name this parameter maxFeatures, and any other version, 2.0.x or
            // UNKNOWN, gets count. getVersion must not return null here, because equals is called
            // on its result.
            if (request.getVersion().equals(WFSVersion.VERSION_1_0_0) || request.getVersion().equals(WFSVersion.VERSION_1_1_0))
            {
                locator = "maxFeatures";
            }
            else
            {
                locator = "count";
            }
            message = getMessage("WFSEx_InvalidMaxFeatures");
        }
        else if (exception instanceof InvalidStartIndexException)
        {
            code = INVALID_PARAMETER_VALUE;
            locator = "startIndex";
            message = getMessage("WFSEx_InvalidStartIndex");
        }
        else if (exception instanceof InvalidBoundingBoxException)
        {
            code = INVALID_PARAMETER_VALUE;
            locator = "BBOX";
        }
        else if (exception instanceof ConflictingParametersException)
        {
            code = OPERATION_PARSING_FAILED;
            locator = getLocator(request);
        }
        else if (exception instanceof InvalidFilterCountException)
        {
            code = INVALID_PARAMETER_VALUE;
            locator = "FILTER";
        }
        else if (exception instanceof UnknownCoordinateSystemException)
        {
            UnknownCoordinateSystemException ucx = (UnknownCoordinateSystemException) exception;
            code = INVALID_PARAMETER_VALUE;
            locator = "srsName";
            message = getMessage("WFSEx_UnknownCoordinateSystem", ucx.getSrsName());
        }
        else if (exception instanceof InvalidStoredQueryIdException)
        {
            code = INVALID_PARAMETER_VALUE;
            locator = "storedquery_id";
        }
        else if (exception instanceof InvalidFeatureIdException)
        {
            code = NOT_FOUND;
            // A feature id that cannot be found is reported as NotFound with 404, and the missing
            // id itself is the locator.
            statusCode = 404;
            locator = ((InvalidFeatureIdException) exception).getId();
        }
        else if (exception instanceof InvalidColumnTypeException)
        {
            code = OPERATION_PROCESSING_FAILED;
            // The column-type, XML-writer and no-processor failures are treated as server-side
            // errors and get 500. InvalidOperandException below shares the same code but sets 400
            // on purpose.
            statusCode = 500;
            locator = getLocator(request);
        }
        else if (exception instanceof XmlWriterException)
        {
            code = OPERATION_PROCESSING_FAILED;
            statusCode = 500;
            locator = getLocator(request);
        }
        else if (exception instanceof NoMatchingProcessorException)
        {
            code = OPERATION_PROCESSING_FAILED;
            statusCode = 500;
            locator = getLocator(request);
        }
        else if (exception instanceof InvalidOperandException)
        {
            code = OPERATION_PROCESSING_FAILED;
            statusCode = 400;
            locator = getLocator(request);
        }
        else if (exception instanceof InvalidFilterException)
        {
            code = INVALID_PARAMETER_VALUE;
            locator = "FILTER";
        }
        else if (exception instanceof UnknownServiceException)
        {
            locator = "SERVICE";
            // The exception says whether a SERVICE value was given at all. That choice decides
            // between InvalidParameterValue and MissingParameterValue.
            UnknownServiceException usx = (UnknownServiceException) exception;
            // if the service was specified and is not wfs
            if (usx.isServiceSpecified())
            {
                code = INVALID_PARAMETER_VALUE;
                message = getMessage("WFSEx_InvalidParameterValue", "SERVICE");
            }
            // else no service was specified
            else
            {
                code = MISSING_PARAMETER_VALUE;
                message = getMessage("WFSEx_MissingParameterValue", "SERVICE");
            }
        }
        else if (exception instanceof UnknownVersionException)
        {
            locator = "VERSION";
            // VERSION follows the same rule as SERVICE. A version that was given but not
            // recognised is invalid, and a version that was left out is missing.
            if (((UnknownVersionException) exception).isVersionSpecified())
            {
                code = INVALID_PARAMETER_VALUE;
                message = getMessage("WFSEx_InvalidParameterValue", "VERSION");
            }
            else
            {
                code = MISSING_PARAMETER_VALUE;
                message = getMessage("WFSEx_MissingParameterValue", "VERSION");
            }
        }
        else if (exception instanceof UnknownRequestException)
        {
            locator = "REQUEST";
            UnknownRequestException urx = (UnknownRequestException) exception;
            // if the request was specified and is unknown or not available
            if (urx.isRequestSpecified())
            {
                // Neither REQUEST branch sets a message, so the report carries the exception's own
                // text.
                code = INVALID_PARAMETER_VALUE;
            }
            // else no request was specified
            else
            {
                code = MISSING_PARAMETER_VALUE;
            }
        }
        else if (exception instanceof UnsupportedOutputFormatException)
        {
            code = INVALID_PARAMETER_VALUE;
            locator = "OUTPUTFORMAT";
            message = getMessage("WFSEx_InvalidParameterValue", "OUTPUTFORMAT");
        }
        else if (exception instanceof InvalidResultTypeException)
        {
            code = INVALID_PARAMETER_VALUE;
            locator = "RESULTTYPE";
            message = getMessage("WFSEx_InvalidParameterValue", "RESULTTYPE");
        }
        else if (exception instanceof VersionNegotiationFailedException)
        {
            // No locator is set, so the report's locator stays null.
            code = VERSION_NEGOTIATION_FAILED;
            message = getMessage("WFSEx_InvalidAcceptVersions");
        }
        else if (exception instanceof MissingValueReferenceException)
        {
            code = MISSING_PARAMETER_VALUE;
            message = getMessage("WFSEx_MissingParameterValue", "VALUEREFERENCE");
        }
        else if (exception instanceof InvalidValueReferenceException)
        {
            code = INVALID_PARAMETER_VALUE;
            message = getMessage("WFSEx_InvalidParameterValue", "VALUEREFERENCE");
        }
        else if (exception instanceof OperationNotSupportedException)
        {
            code = OPERATION_NOT_SUPPORTED;
            // The locator is the name of the unsupported operation, taken from the exception.
            locator = ((OperationNotSupportedException) exception).getOperation();
        }
        else
        {
            // Any other exception, including an unexpected runtime failure, is reported as a 500
            // with NoApplicableCode.
            code = NO_APPLICABLE_CODE;
            statusCode = 500;
        }

        // if we do not have a message set then use the exception message.
        if (message == null)
        {
            // getMessage on the exception may itself be null, so a report can still go out without
            // a message.
            message = exception.getMessage();
        }

        return ExceptionReport.with(code, locator, message, statusCode);
    }

    private String getLocator(final HttpRequest request)
    {
        // A request handle, when the client sent one, is preferred as the locator over the request
        // type.
        return request.getHandle() != null ? request.getHandle() : request.getRequestTypeValue();
    }

    /**
     * Format the internationalised resource for the specified message key.
     * This is similar to the getMessage method but the message is not prefixed by the key.
     *
     * @param key the message key to get the text for.
     * @param params the message parameters.
     * @return the message.
     */
    public String getMessageWithoutPrefix(final String key, final Object... params)
    {
        // With no extra arguments, Java passes an empty array rather than null, so
        // MessageFormat.format still runs. Braces and single quotes in the stored text are then
        // read as MessageFormat syntax. The format is skipped only when the caller passes null
        // explicitly.
        String message = WFS_RBC.getResource(key);
        if (params != null)
        {
            message = MessageFormat.format(message, params);
        }

        return message;
    }

    /**
     * Format the internationalised resource for the specified message key.
     *
     * @param key of the resource to format
     * @param params replacement parameters to the resource
     * @return message with specified value.
     */
    public String getMessage(final String key, final Object... params)
    {
        String message = WFS_RBC.getResource(key);
        if (params != null)
        {
            message = MessageFormat.format(message, params);
        }

        // For example, getMessage("WFSEx_InvalidParameterValue", "SERVICE") returns
        // "WFSEx_InvalidParameterValue: " followed by the stored text with {0} replaced by
        // SERVICE.
        return key + ": " + message;
    }

}
