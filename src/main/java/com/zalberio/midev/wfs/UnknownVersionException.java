/*
 * Parse error for an unknown or absent version string, with a message that quotes the string only
 * when it is non-blank.
 */
package com.zalberio.midev.wfs;

import com.zalberio.midev.wfs.request.parser.WfsParseException;

import org.apache.commons.lang3.StringUtils;

/**
 * Thrown if a version is unknown or unspecified
 */
public class UnknownVersionException extends WfsParseException {

  private final String m_versionString;

  public UnknownVersionException(String versionString) {
    m_versionString = versionString;
  }

  /**
   * Blank covers null, empty and whitespace-only values; for example "  " gives "No version number
   * could be found".
   */
  public boolean isVersionSpecified() {
    return StringUtils.isNotBlank(m_versionString);
  }

  @Override
  public String getMessage() {
    if (isVersionSpecified()) {
      return String.format("Unknown version number '%s'", m_versionString);
    } else {
      return "No version number could be found";
    }
  }
}
