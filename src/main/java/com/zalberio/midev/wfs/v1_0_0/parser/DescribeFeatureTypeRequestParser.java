package com.zalberio.midev.wfs.v1_0_0.parser;

import com.zalberio.midev.wfs.IWFSFeatureTypeExtended;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.request.DescribeFeatureTypeRequest;
import com.zalberio.midev.wfs.request.OutputFormat;
import com.zalberio.midev.wfs.request.WFSRequestType;
import com.zalberio.midev.wfs.request.parser.IRequestParser;
import com.zalberio.midev.wfs.request.parser.ParserSupport;
import com.zalberio.midev.wfs.request.parser.UnsupportedOutputFormatException;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.bind.JAXB;

import net.opengis.wfs.v_1_0_0.DescribeFeatureTypeType;

/**
 * Parses WFS 1.0.0 DescribeFeatureType requests from either GET parameters or a POST XML body.
 */
public class DescribeFeatureTypeRequestParser
        implements IRequestParser
{
    private final ParserSupport m_parserSupport;

    public DescribeFeatureTypeRequestParser(ParserSupport parserSupport)
    {
        m_parserSupport = parserSupport;
    }

    @Override
    public boolean accept(HttpRequest request)
    {
        return request.isRequest(WFSRequestType.DescribeFeatureType) && request.isVersion(WFSVersion.VERSION_1_0_0);
    }

    @Override
    public DescribeFeatureTypeRequest parse(HttpRequest request)
    {
        List<IWFSFeatureTypeExtended> featureTypes;
        String outputFormat;

        if (request.isGet())
        {
            // GET parameter lookup uses "TypeName" here but "OUTPUTFORMAT" below; whether the
            // parameter map ignores case decides if both spellings match.
            String typeNameParam = request.getRequestParameters().get("TypeName");
            featureTypes = m_parserSupport.toFeatureTypes(typeNameParam);
            outputFormat = request.getRequestParameters().get("OUTPUTFORMAT");
        } else
        {
            // The POST body is bound to the generated 1.0.0 DescribeFeatureType type with JAXB.
            DescribeFeatureTypeType describeFeatureType = JAXB.unmarshal(new ByteArrayInputStream(request.getPostXmlBody()), DescribeFeatureTypeType.class);
            featureTypes = m_parserSupport.toFeatureTypes(describeFeatureType.getTypeName());
            outputFormat = describeFeatureType.getOutputFormat();
        }
        // XMLSCHEMA is treated as GML2, since 1.0.0 describes features only as GML2 schema; a null
        // result (no format given) is passed on unchanged.
        OutputFormat parsed = OutputFormat.parseDescribeFeature(outputFormat);
        if (parsed == OutputFormat.XMLSCHEMA)
        {
            parsed = OutputFormat.GML2;
        }
        // Any other recognized format is rejected, and the error names the format by its 1.0.0
        // media type.
        if (parsed != null && parsed != OutputFormat.GML2)
        {
            throw new UnsupportedOutputFormatException(parsed.toMediaType(WFSVersion.VERSION_1_0_0).toString());
        }
        return new DescribeFeatureTypeRequest(WFSVersion.VERSION_1_0_0, parsed, featureTypes);
    }
}
