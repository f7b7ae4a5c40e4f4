/*
 * Parse error for an unrecognised srsName; the name appears quoted in the message and stays
 * readable through getSrsName.
 */
package com.zalberio.midev.wfs.request.parser;

public class UnknownCoordinateSystemException extends WfsParseException {
    private final String m_srsName;

    public UnknownCoordinateSystemException(final String srsName) {
        super(String.format("Unknown coordinate system for '%s'", srsName));
        m_srsName = srsName;
    }

    public String getSrsName() {
        return m_srsName;
    }
}
