package com.zalberio.midev.wfs;

import com.zalberio.midev.wfs.request.parser.WfsParseException;

import org.apache.commons.lang3.StringUtils;

public class UnknownRequestException extends WfsParseException {

  private final String m_requestString;

  public UnknownRequestException(String requestTypeString) {
    m_requestString = requestTypeString;
  }

  /**
   * Blank counts as unspecified, so null, empty and whitespace-only strings all pick the "not
   * specified" message.
   */
  public boolean isRequestSpecified() {
    return StringUtils.isNotBlank(m_requestString);
  }

  public String getRequestTypeString() {
    return m_requestString;
  }

  @Override
  public String getMessage() {
    if (isRequestSpecified()) {
      return String.format("Invalid request type: %s", m_requestString);
    } else {
      return "Type of request was not specified";
    }
  }
}
