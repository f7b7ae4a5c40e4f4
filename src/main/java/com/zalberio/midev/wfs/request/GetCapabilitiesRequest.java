/*
 * A GetCapabilities request, holding only the version and request type kept by its base class.
 */
package com.zalberio.midev.wfs.request;

import com.zalberio.midev.wfs.WFSVersion;

public class GetCapabilitiesRequest extends WFSRequest
{

    public GetCapabilitiesRequest(WFSVersion version)
    {
        super(version, WFSRequestType.GetCapabilities);
    }

}
