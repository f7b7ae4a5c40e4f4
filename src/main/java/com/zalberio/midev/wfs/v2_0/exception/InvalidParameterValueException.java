package com.zalberio.midev.wfs.v2_0.exception;

import com.zalberio.midev.wfs.request.parser.WfsParseException;

import java.text.MessageFormat;

/**
 * An exception class representing the InvalidParameterValue OWS exception.
 */
public final class InvalidParameterValueException extends WfsParseException {

    /**
     * MessageFormat pattern: {0} is the parameter name and {1} the offending value, e.g.
     * ("resultType", "foo") gives "Invalid resultType value: foo".
     */
    private static final String errorMessagePattern = "Invalid {0} value: {1}";

    /**
     * Create an {@code InvalidParameterValueException}.
     *
     * @param paramName  the name of the parameter we have invalid and do not understand
     * @param paramValue the value of the parameter we have invalid and do not understand
     */
    public InvalidParameterValueException(final String paramName, final String paramValue) {
        super(MessageFormat.format(errorMessagePattern, paramName, paramValue));
    }
}
