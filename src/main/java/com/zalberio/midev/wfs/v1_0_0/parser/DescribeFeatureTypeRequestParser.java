/*
 * Parses a WFS 1.0.0 DescribeFeatureType request, from either GET query parameters or an XML POST
 * body, into a DescribeFeatureTypeRequest. Both paths produce a list of feature types, resolved
 * from type names by the shared ParserSupport, and an output format string. The format is then
 * normalized and checked the same way for both paths.
 */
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

import javax.xml.bind.DataBindingException;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import net.opengis.wfs.v_1_0_0.DescribeFeatureTypeType;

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
            // The raw TypeName value is passed whole to ParserSupport, which turns it into the
            // feature type list.
            String typeNameParam = request.getRequestParameters().get("TypeName");
            featureTypes = m_parserSupport.toFeatureTypes(typeNameParam);
            outputFormat = request.getRequestParameters().get("OUTPUTFORMAT");
        } else
        {
            // The POST body is bound to the generated 1.0.0 DescribeFeatureType type with JAXB. It
            // comes from the client, so DTDs and external entities are not resolved.
            DescribeFeatureTypeType describeFeatureType;
            try
            {
                XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
                xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                XMLStreamReader xmlReader = xmlInputFactory.createXMLStreamReader(new ByteArrayInputStream(request.getPostXmlBody()));
                describeFeatureType = JAXBContext.newInstance(DescribeFeatureTypeType.class).createUnmarshaller().unmarshal(xmlReader, DescribeFeatureTypeType.class).getValue();
            }
            catch (JAXBException | XMLStreamException e)
            {
                // Binding and stream errors are rethrown as the unchecked DataBindingException
                // with the original as its cause, because parse declares no checked exceptions.
                throw new DataBindingException(e);
            }
            featureTypes = m_parserSupport.toFeatureTypes(describeFeatureType.getTypeName());
            outputFormat = describeFeatureType.getOutputFormat();
        }
        // If parsing yields null, the value passes the check below and null is stored in the
        // request. XMLSCHEMA is treated as GML2, so a request for XMLSCHEMA is stored as GML2. Any
        // other recognized format is rejected, and its 1.0.0 media type becomes the exception
        // message.
        OutputFormat parsed = OutputFormat.parseDescribeFeature(outputFormat);
        if (parsed == OutputFormat.XMLSCHEMA)
        {
            parsed = OutputFormat.GML2;
        }
        if (parsed != null && parsed != OutputFormat.GML2)
        {
            throw new UnsupportedOutputFormatException(parsed.toMediaType(WFSVersion.VERSION_1_0_0).toString());
        }
        return new DescribeFeatureTypeRequest(WFSVersion.VERSION_1_0_0, parsed, featureTypes);
    }
}
