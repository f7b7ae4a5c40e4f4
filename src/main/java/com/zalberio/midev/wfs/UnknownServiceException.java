package com.zalberio.midev.wfs;

import com.zalberio.midev.wfs.request.parser.WfsParseException;

import org.apache.commons.lang3.StringUtils;

/**
 * Exception thrown when a service cannot be recognised or is not supported.
 */
public class UnknownServiceException extends WfsParseException {

  private final String m_service;

  /**
   * Constructor to indicate the service is unknown
   */
  public UnknownServiceException(String service) {
    m_service = service;
  }

  /**
   * Null or blank gives the "No service was specified" message. Any other text is echoed as given.
   */
  @Override
  public String getMessage() {
    if (isServiceSpecified()) {
      return String.format("Invalid service: %s", m_service);
    } else {
      return "No service was specified";
    }
  }

  /**
   * Returns true if a non-blank service was specified
   */
  public boolean isServiceSpecified() {
    return StringUtils.isNotBlank(m_service);
  }

  /**
   * Returns the unknown service, or null if it was not specified
   */
  public String getService() {
    // Returns the value exactly as passed, so a whitespace-only string comes back unchanged.
    return m_service;
  }
}
