package com.zalberio.midev.wfs.rest.v1;

import com.zalberio.midev.wfs.WFSResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

/**
 * Writes the bytes of a WFSResponse as the body, in the media type that the resource method chose.
 */
@Provider
public final class WFSResponseWriter implements MessageBodyWriter<WFSResponse>
{
    @Override
    public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType)
    {
        // Also claims any subclass of WFSResponse.
        return WFSResponse.class.isAssignableFrom(type);
    }

    @Override
    public void writeTo(WFSResponse response, Class<?> type, Type genericType, Annotation[] annotations,
            MediaType mediaType, MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream)
            throws IOException
    {
        // The media type's own spelling is kept: the GML subtype of WFS 1.x is written unquoted.
        httpHeaders.putSingle(HttpHeaders.CONTENT_TYPE, mediaType.toString());

        // A null payload still sends the Content-Type header, with an empty body.
        if (response.getResponse() != null)
        {
            entityStream.write(response.getResponse());
        }
    }
}
