/*
 * Filter encoding versions. filterVersionNamespace maps LEGACY and VERSION_1_1 to the OGC filter
 * namespace, and VERSION_2_0 to the FES 2.0 namespace.
 */
package com.zalberio.midev.wfs.request.parser;

public enum FilterVersion
{
    LEGACY, VERSION_1_1, VERSION_2_0;

    public static String filterVersionNamespace( final FilterVersion filterVersion )
    {
        switch ( filterVersion )
        {
        case LEGACY:
        case VERSION_1_1:
            return "http://www.opengis.net/ogc";
        default:
            return "http://www.opengis.net/fes/2.0";
        }
    }
}
