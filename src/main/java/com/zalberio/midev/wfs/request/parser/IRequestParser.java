/*
 * Parser contract; DispatchingRequestParser calls parse only on the first parser whose accept
 * returns true.
 */
package com.zalberio.midev.wfs.request.parser;

import com.zalberio.midev.wfs.request.WFSRequest;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;

public interface IRequestParser
{
    boolean accept( HttpRequest request );

    WFSRequest parse( HttpRequest request );

}
