/*
 * Carries the parameters of a DescribeFeatureType request: the output format and the feature types
 * to describe. When no format is given, the constructor picks one from the version: GML2 for
 * 1.0.0, GML3_1 for 1.1.0 and GML3_2 for any other version. A null feature type list is stored as
 * an empty list.
 */
package com.zalberio.midev.wfs.request;

import com.zalberio.midev.wfs.IWFSFeatureTypeExtended;
import com.zalberio.midev.wfs.WFSVersion;

import java.util.Collections;
import java.util.List;

public class DescribeFeatureTypeRequest extends WFSRequest
{

    private final OutputFormat m_outputFormat;

    private final List<IWFSFeatureTypeExtended> m_featureTypes;

    public DescribeFeatureTypeRequest(WFSVersion version, OutputFormat outputFormat, List<IWFSFeatureTypeExtended> featureTypes)
    {
        super(version, WFSRequestType.DescribeFeatureType);
        if (outputFormat == null)
        {
            if (version == WFSVersion.VERSION_1_0_0)
            {
                outputFormat = OutputFormat.GML2;
            }
            else if (version == WFSVersion.VERSION_1_1_0)
            {
                outputFormat = OutputFormat.GML3_1;
            }
            else
            {
                outputFormat = OutputFormat.GML3_2;
            }
        }
        m_outputFormat = outputFormat;
        // The empty list from Collections.emptyList cannot be modified, so callers must not add to
        // the list returned when no types were given.
        m_featureTypes = featureTypes != null ? featureTypes : Collections.<IWFSFeatureTypeExtended>emptyList();
    }

    public OutputFormat getOutputFormat()
    {
        return m_outputFormat;
    }

    public List<IWFSFeatureTypeExtended> getFeatureTypes()
    {
        return m_featureTypes;
    }
}
