/*
 * Exception whose message names the WFS version for which no exception handler was found.
 */
package com.zalberio.midev.wfs;

public class NoExceptionHandlerFound extends WfsException {

  public NoExceptionHandlerFound(WFSVersion version) {
    super(String.format("No ExceptionHandler found for version '%s'", version));
  }

}
