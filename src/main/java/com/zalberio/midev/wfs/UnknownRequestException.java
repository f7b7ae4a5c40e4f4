/*
 * Parse error for a request type that is missing or not recognised; the message quotes the type
 * string only when one was given.
 */
package com.zalberio.midev.wfs;

import com.zalberio.midev.wfs.request.parser.WfsParseException;

import org.apache.commons.lang3.StringUtils;

public class UnknownRequestException extends WfsParseException {

  private final String m_requestTypeString;

  public UnknownRequestException(String requestTypeString) {
    m_requestTypeString = requestTypeString;
  }

  /**
   * Null, empty and whitespace-only strings all count as unspecified, so getMessage reports that
   * no type was specified for them.
   */
  public boolean isRequestSpecified() {
    return StringUtils.isNotBlank(m_requestTypeString);
  }

  public String getRequestTypeString() {
    return m_requestTypeString;
  }

  @Override
  public String getMessage() {
    if (isRequestSpecified()) {
      return String.format("Invalid request type: %s", m_requestTypeString);
    } else {
      return "Type of request was not specified";
    }
  }
}
