/*
 * Parse error for a malformed bounding box. The list constructor joins each position's string form
 * with commas and passes the result to the string constructor, giving "Invalid bounding box '…'".
 */
package com.zalberio.midev.wfs.request.parser;

import com.zalberio.midev.geometry.DirectPosition;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class InvalidBoundingBoxException extends WfsParseException
{
    public InvalidBoundingBoxException( final List<DirectPosition> coords )
    {
        this( StringUtils.join( Arrays.asList( coords.toArray() ), "," ) );
    }

    public InvalidBoundingBoxException( final String bbox )
    {
        super( String.format( "Invalid bounding box '%s'", bbox ) );
    }
}
