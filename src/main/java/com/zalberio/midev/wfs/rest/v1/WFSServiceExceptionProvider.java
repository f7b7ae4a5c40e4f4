package com.zalberio.midev.wfs.rest.v1;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 *
 * Acts as a final catch all exception mapper in-case a REST Exception is not caught by the general WFS exception handling.
 * It will always return the message from the exception as well as a HTTP status of 500.
 */
@Provider
public final class WFSServiceExceptionProvider implements ExceptionMapper<Throwable>
{
    @Override
    public Response toResponse(Throwable t)
    {
        // Any uncaught throwable becomes HTTP 500 with only its message as the body; a null
        // message gives an empty body.
        return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(t.getMessage()).build();
    }
}
