/*
 * Parses WFS 1.1.0 GetFeature requests, both key-value GET and XML POST, into a GetFeatureRequest.
 * accept limits this parser to that request type and version, and parse then branches on the HTTP
 * method. Both paths read the result type, output format and maximum features, and hand query
 * parsing to ParserSupport with filter version 1.1.
 */
package com.zalberio.midev.wfs.v1_1_0.parser;

import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.request.GetFeatureRequest;
import com.zalberio.midev.wfs.request.OutputFormat;
import com.zalberio.midev.wfs.request.Query;
import com.zalberio.midev.wfs.request.ResultType;
import com.zalberio.midev.wfs.request.WFSRequestType;
import com.zalberio.midev.wfs.request.parser.FilterVersion;
import com.zalberio.midev.wfs.request.parser.IRequestParser;
import com.zalberio.midev.wfs.request.parser.NoQueryException;
import com.zalberio.midev.wfs.request.parser.ParserSupport;
import com.zalberio.midev.wfs.request.parser.UnexpectedElementException;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.read.XmlReaderImpl;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;

public class GetFeatureRequestParser implements IRequestParser {
	
	private final ParserSupport m_parserSupport;
	
	public GetFeatureRequestParser(ParserSupport parserSupport) {
		m_parserSupport = parserSupport;
	}
	
	@Override
	public boolean accept(HttpRequest request) {
		return request.isRequest(WFSRequestType.GetFeature) && request.isVersion(WFSVersion.VERSION_1_1_0);
	}
	
	@Override
	public GetFeatureRequest parse(HttpRequest request) {
	
			if(request.isGet()) {
				return parseGet(request);
			} else {
				return parsePost(request);
			}
		
	}

	private GetFeatureRequest parseGet(HttpRequest request) {
		// Being a CaseInsensitiveMap, this lets the RESULTTYPE and OutputFormat lookups below
		// match regardless of how the client cased the parameter names.
		CaseInsensitiveMap<String, String> params = request.getRequestParameters();
				
		// resultType
		String resultTypeParam = params.get("RESULTTYPE");
		ResultType resultType = null;
		if(resultTypeParam != null) {
			try {
				// The value is upper-cased before matching enum constant names, so lower- and
				// mixed-case values match the same constant. An unknown value, or an empty one,
				// fails valueOf and becomes InvalidResultTypeException.
				resultType = ResultType.valueOf(resultTypeParam.toUpperCase());
			}
			catch (IllegalArgumentException iax) {
				throw new InvalidResultTypeException(resultTypeParam);
			}
		}
						
		// output format
		OutputFormat outputFormat = OutputFormat.parseGetFeature(params.get("OutputFormat"));
				
		// parse queries and return
		return new GetFeatureRequest(WFSVersion.VERSION_1_1_0,
				m_parserSupport.parseQueries(params, FilterVersion.VERSION_1_1), 
				resultType,
				m_parserSupport.parseMaxFeatures(request.getRequestParameters()),
				null,
				null,
				outputFormat);
		
	}
	
	private GetFeatureRequest parsePost(HttpRequest request) {
		// TODO should we be validating the document at all?
		IXmlReader reader = new XmlReaderImpl(new ByteArrayInputStream(request.getPostXmlBody()), false);
		return parsePost(reader);
	}

	private GetFeatureRequest parsePost(IXmlReader reader) {
		// TODO make sure we're using the reader correctly
		ResultType resultType = parseResultType(reader);
		// The resultType, maxFeatures and outputFormat attributes are read while the reader sits
		// on the GetFeature start tag, so this must come before readStartElement consumes that
		// tag.
		Integer maxFeatures = m_parserSupport.parseMaxFeatures(reader);
		OutputFormat outputFormat = OutputFormat.parseGetFeature(reader.getAttribute("outputFormat"));		
		reader.readStartElement("GetFeature", "http://www.opengis.net/wfs");
        
        // parse the list of queries 
        List<Query> queries = m_parserSupport.parseQueries(reader, FilterVersion.VERSION_1_1);
        if(queries.isEmpty()) {
        	// A GetFeature with no Query element is rejected here rather than producing a request
        	// with nothing to fetch.
        	throw new NoQueryException();
        }
        
        // make sure we are at the end of the request
        if(reader.isStartElement()) {
        	// TODO implement a specific exception for this
        	throw new UnexpectedElementException(new QName(reader.getNamespaceURI(), reader.getLocalName()));
        }
        
        // This is reached only when no further element follows the queries, and it consumes the
        // closing GetFeature tag.
        reader.readEndElement();

        // The GET path passes null in the position where this passes -1.
        return new GetFeatureRequest(WFSVersion.VERSION_1_1_0, queries, resultType, maxFeatures, -1, null, outputFormat );
	}

	private ResultType parseResultType(IXmlReader reader) {
		String resultTypeString = reader.getAttribute("resultType");
		// isNotBlank makes a missing, empty or whitespace-only attribute yield null here, while
		// the GET path rejects an empty value.
		if(StringUtils.isNotBlank(resultTypeString)) {
			try {
				return ResultType.valueOf(resultTypeString.toUpperCase());
			}
			catch (IllegalArgumentException iax) {
				throw new InvalidResultTypeException(resultTypeString);
			}
		}
		else {
			return null;
		}	
	}
}
