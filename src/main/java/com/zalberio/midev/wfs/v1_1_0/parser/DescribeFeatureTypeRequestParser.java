/*
 * Parses a WFS 1.1.0 DescribeFeatureType request into a DescribeFeatureTypeRequest. GET requests
 * go through the key-value parsing inherited from the abstract parser. POST bodies are
 * unmarshalled with JAXB into the generated DescribeFeatureTypeType. Its output format and type
 * names are then converted with the inherited helpers and ParserSupport.
 */
package com.zalberio.midev.wfs.v1_1_0.parser;

import com.zalberio.midev.wfs.IWFSFeatureTypeExtended;
import com.zalberio.midev.wfs.request.DescribeFeatureTypeRequest;
import com.zalberio.midev.wfs.request.parser.AbstractDescribeFeatureTypeRequestParser;
import com.zalberio.midev.wfs.request.parser.ParserSupport;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.bind.DataBindingException;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import net.opengis.wfs.v_1_1_0.DescribeFeatureTypeType;

public final class DescribeFeatureTypeRequestParser extends AbstractDescribeFeatureTypeRequestParser
{
    public DescribeFeatureTypeRequestParser(ParserSupport parserSupport)
    {
        super(parserSupport);
    }

    @Override
    public DescribeFeatureTypeRequest parse(HttpRequest request)
    {
        if (request.isGet())
        {
            return super.parseGet(request);
        } 
        else
        {
            DescribeFeatureTypeType describeFeatureType;
            try
            {
                // the body comes from the client, so DTDs and external entities are not resolved
                XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
                // With these two properties off, the StAX reader does not process DTDs or resolve
                // external entities before JAXB reads the stream.
                xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                XMLStreamReader xmlReader = xmlInputFactory.createXMLStreamReader(new ByteArrayInputStream(request.getPostXmlBody()));
                describeFeatureType = JAXBContext.newInstance(DescribeFeatureTypeType.class).createUnmarshaller().unmarshal(xmlReader, DescribeFeatureTypeType.class).getValue();
            }
            catch (JAXBException | XMLStreamException e)
            {
                // Both checked binding and stream errors are rethrown as the unchecked
                // DataBindingException, so parse keeps its signature and callers see one failure
                // type for a malformed body.
                throw new DataBindingException(e);
            }

            String strOutputFormat = describeFeatureType.getOutputFormat();

            // Type names from the body are resolved to feature types by the shared parser support
            // passed to the constructor.
            List<IWFSFeatureTypeExtended> featureTypes = m_parserSupport.toFeatureTypes(describeFeatureType.getTypeName());

            return new DescribeFeatureTypeRequest(m_version, parseOutputFormat(strOutputFormat), featureTypes);
        }
    }
}
