package com.zalberio.midev.wfs.processor;

import com.zalberio.midev.wfs.IWFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.request.WFSRequest;

import java.util.Arrays;
import java.util.List;

/**
 * Hands a request to the first of the project's processors that accepts it.
 */
public final class DispatchingProcessor implements IWfsRequestProcessor
{
    private final List<IWfsRequestProcessor> m_processors;

    public DispatchingProcessor(IWFSConfiguration configuration, IWFSFeatureTypeExtendedProvider resourceProvider)
    {
        m_processors = Arrays.asList(
                new com.zalberio.midev.wfs.v1_0_0.processor.DescribeFeatureTypeProcessor(configuration, resourceProvider),
                new com.zalberio.midev.wfs.v1_0_0.processor.GetFeatureProcessor(configuration, resourceProvider),
                new com.zalberio.midev.wfs.v1_1_0.processor.GetCapabilitiesProcessor(configuration, resourceProvider),
                new com.zalberio.midev.wfs.v1_1_0.processor.DescribeFeatureTypeProcessor(configuration, resourceProvider),
                new com.zalberio.midev.wfs.v1_1_0.processor.GetFeatureProcessor(configuration, resourceProvider),
                new com.zalberio.midev.wfs.v2_0.processor.GetCapabilitiesProcessor(configuration, resourceProvider),
                new com.zalberio.midev.wfs.v2_0.processor.DescribeFeatureTypeProcessor(configuration, resourceProvider),
                new com.zalberio.midev.wfs.v2_0.processor.GetFeatureProcessor(configuration, resourceProvider),
                new com.zalberio.midev.wfs.v2_0.processor.GetPropertyValueProcessor(configuration, resourceProvider),
                new com.zalberio.midev.wfs.v2_0.processor.ListStoredQueriesProcessor(configuration, resourceProvider),
                new com.zalberio.midev.wfs.v2_0.processor.DescribeStoredQueriesProcessor(configuration, resourceProvider));
    }

    @Override
    public boolean accept(WFSRequest wfsRequest)
    {
        return m_processors.stream().anyMatch(processor -> processor.accept(wfsRequest));
    }

    /** @throws NoMatchingProcessorException when none accepts it */
    @Override
    public WFSResponse process(WFSRequest wfsRequest)
    {
        for (final IWfsRequestProcessor processor : m_processors)
        {
            if (processor.accept(wfsRequest))
            {
                return processor.process(wfsRequest);
            }
        }
        throw new NoMatchingProcessorException(wfsRequest);
    }
}
