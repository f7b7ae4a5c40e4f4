package com.zalberio.midev.wfs;

import com.zalberio.midev.wfs.request.parser.WfsParseException;

/**
 * thrown when version negotiation cannot find a common version
 */
public class VersionNegotiationFailedException extends WfsParseException {

  /**
   * Takes no arguments, so the message never names the versions that were tried.
   */
  public VersionNegotiationFailedException() {
    super("Version negotiation failed");
  }
}
