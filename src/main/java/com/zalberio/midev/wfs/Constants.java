/*
 * Shared string names for WFS request parsing and response writing: XML namespace URIs, schema
 * locations, prefixes, element and attribute names, XSD type names, key-value parameter names and
 * stored query identifiers. The members have no behaviour, so changing a value changes every
 * document written and every request matched against it.
 */
package com.zalberio.midev.wfs;

public final class Constants {

	/**
	 * XML compares namespace URIs as exact strings, so any edit to one of these, even a trailing
	 * slash, makes documents unrecognisable to clients; unversioned and versioned URIs stand side
	 * by side for different protocol versions.
	 */
	public static final String NAMESPACE_WFS = "http://www.opengis.net/wfs";
	public static final String NAMESPACE_WFS_2_0 = "http://www.opengis.net/wfs/2.0";
	public static final String NAMESPACE_OWS = "http://www.opengis.net/ows";
	public static final String NAMESPACE_OWS_1_1 = "http://www.opengis.net/ows/1.1";
	public static final String NAMESPACE_FES_2_0 = "http://www.opengis.net/fes/2.0";
	public static final String NAMESPACE_XMLSCHEMA = "http://www.w3.org/2001/XMLSchema";
	public static final String NAMESPACE_XMLSCHEMA_INSTANCE = "http://www.w3.org/2001/XMLSchema-instance";
	/**
	 * AttributeWriter gives this URI to its GML3 geometry writer for every output format except
	 * GML3_2, which gets NAMESPACE_GML_3_2.
	 */
	public static final String NAMESPACE_GML = "http://www.opengis.net/gml";
	public static final String NAMESPACE_GML_3_2 = "http://www.opengis.net/gml/3.2";
	public static final String NAMESPACE_MXP = "http://www.zalberio.com/mxp";
	public static final String NAMESPACE_OGC = "http://www.opengis.net/ogc";
	public static final String NAMESPACE_MAPINFO_WFS = "http://www.zalberio.com/wfs";

	/**
	 * Value of the SERVICE parameter and service attribute that the WFS standard expects in
	 * requests.
	 */
	public static final String WFS_SERVICE = "WFS";


	/**
	 * GML schema locations
	 */
	public static final String LOCATION_FEATURE_GML2_XSD = "http://schemas.opengis.net/gml/2.1.2/feature.xsd";
	/**
	 * Feature schema locations for GML 2.1.2, 3.1.1 and 3.2.1; the last two match the
	 * GML3MinorVersions used by AttributeWriter.
	 */
	public static final String LOCATION_FEATURE_GML3_1_XSD = "http://schemas.opengis.net/gml/3.1.1/base/feature.xsd";
	public static final String LOCATION_FEATURE_GML3_2_XSD = "http://schemas.opengis.net/gml/3.2.1/feature.xsd";

	/**
	 * WFS schema locations
	 */
	public static final String LOCATION_WFS_1_0_0_XSD  = "http://schemas.opengis.net/wfs/1.0.0/WFS-basic.xsd";
	public static final String LOCATION_WFS_1_1_0_XSD = "http://schemas.opengis.net/wfs/1.1.0/wfs.xsd";
	public static final String LOCATION_WFS_2_0_XSD  = "http://schemas.opengis.net/wfs/2.0/wfs.xsd";


	/**
	 * Namespace prefixes
	 */
	public static final String PREFIX_MXP = "mxp";
	/**
	 * Prefixes are labels bound to a namespace URI inside each document, so one can be renamed if
	 * every qualified name is built from the constant, as ATTRIBUTE_XSI_SCHEMALOCATION is built
	 * from PREFIX_XSI.
	 */
	public static final String PREFIX_WFS = "wfs";
	public static final String PREFIX_MIWFS = "miwfs";
	public static final String PREFIX_GML = "gml";
	public static final String PREFIX_XMLSCHEMA = "xs";
	public static final String PREFIX_XSI = "xsi";
	public static final String PREFIX_OWS = "ows";


	/**
	 * WFS elements
	 */
	public static final String ELEMENT_GET_CAPABILITIES = "GetCapabilities";
	/**
	 * XML element names are case sensitive, so these must match request bodies exactly.
	 */
	public static final String ELEMENT_DESCRIBE_FEATURE_TYPE = "DescribeFeatureType";
	public static final String ELEMENT_DESCRIBE_STORED_QUERIES = "DescribeStoredQueries";
	public static final String ELEMENT_GET_FEATURE = "GetFeature";
	public static final String ELEMENT_WFS_CAPABILITIES = "WFS_Capabilities";

	/**
	 * General xml elements
	 */
	public static final String ELEMENT_SCHEMA = "schema";
	/**
	 * XML Schema element names used in schema documents come first, followed by GML collection and
	 * WFS query element names.
	 */
	public static final String ELEMENT_ELEMENT = "element";
	public static final String ELEMENT_COMPLEX_TYPE = "complexType";
	public static final String ELEMENT_COMPLEX_CONTENT = "complexContent";
	public static final String ELEMENT_EXTENSION = "extension";
	public static final String ELEMENT_SEQUENCE = "sequence";
	public static final String ELEMENT_SIMPLE_TYPE = "simpleType";
	public static final String ELEMENT_RESTRICTION = "restriction";
	public static final String ELEMENT_MAXLENGTH = "maxLength";
	public static final String ELEMENT_DESCRIPTION = "description";
	/**
	 * featureMember wraps each feature in GML 2 and 3.1 collections, and member does so in WFS 2.0
	 * collections.
	 */
	public static final String ELEMENT_FEATURE_MEMBER = "featureMember";
	public static final String ELEMENT_MEMBER = "member";
	/**
	 * Same text as ELEMENT_BOUNDED_BY below, so either constant names the same element.
	 */
	public static final String ELEMENT_BOUNDEDBY = "boundedBy";
	public static final String ELEMENT_FEATURE_COLLECTION = "FeatureCollection";
	public static final String ELEMENT_NAME = "name";
	public static final String ELEMENT_IMPORT = "import";
	public static final String ELEMENT_ACCEPTVERSIONS = "AcceptVersions";
	public static final String ELEMENT_ACCEPTFORMATS = "AcceptFormats";
	public static final String ELEMENT_VERSION = "Version";
	public static final String ELEMENT_QUERY = "Query";
	public static final String ELEMENT_PROPERTY_NAME = "PropertyName";
	public static final String ELEMENT_FILTER = "Filter";
	public static final String ELEMENT_SORT_BY = "SortBy";
	public static final String ELEMENT_SORT_PROPERTY = "SortProperty";
	public static final String ELEMENT_SORT_ORDER = "SortOrder";
	public static final String ELEMENT_GET_PROPERTY_VALUE = "GetPropertyValue";
	public static final String ELEMENT_VALUE_COLLECTION = "ValueCollection";
	public static final String ELEMENT_STORED_QUERY = "StoredQuery";
	public static final String ELEMENT_PARAMETER = "Parameter";


	/**
	 * General xml attributes
	 */
	public static final String ATTRIBUTE_XSI_SCHEMALOCATION = PREFIX_XSI + ":schemaLocation";
	/**
	 * The unprefixed form is the attribute of an xs:import element, while the prefixed form above
	 * gives the schema location hint on an instance root element.
	 */
	public static final String ATTRIBUTE_SCHEMALOCATION = "schemaLocation";
	public static final String ATTRIBUTE_NAMESPACE = "namespace";
	public static final String ATTRIBUTE_ELEMENT_FORM_DEFAULT = "elementFormDefault";
	public static final String ATTRIBUTE_ATTRIBUTE_FORM_DEFAULT = "attributeFormDefault";
	public static final String ATTRIBUTE_VERSION = "version";
	public static final String ATTRIBUTE_SERVICE = "service";
	public static final String ATTRIBUTE_NAME = "name";
	public static final String ATTRIBUTE_TYPE = "type";
	public static final String ATTRIBUTE_REF = "ref";
	public static final String ATTRIBUTE_MINOCCUR = "minOccurs";
	public static final String ATTRIBUTE_SUBSTITUTION_GROUP = "substitutionGroup";
	public static final String ATTRIBUTE_BASE = "base";
	public static final String ATTRIBUTE_NILLABLE = "nillable";
	public static final String ATTRIBUTE_VALUE = "value";


	/**
	 * General xml attribute values
	 */
	public static final String ATTRIBUTE_ELEMENT_FORM_DEFAULT_VALUE = "qualified";
	/**
	 * With qualified and unqualified, local elements of a generated schema carry the target
	 * namespace and attributes do not; from ATTRIBUTE_TARGET_NAMESPACE onward the entries are
	 * attribute names, not values.
	 */
	public static final String ATTRIBUTE_ATTRIBUTE_FORM_DEFAULT_VALUE = "unqualified";
	public static final String ATTRIBUTE_VERSION_VALUE = "1.0";
	public static final String ATTRIBUTE_TARGET_NAMESPACE = "targetNamespace";
	public static final String ATTRIBUTE_ACCEPTVERSIONS = "acceptVersions";
	public static final String ATTRIBUTE_RESULTTYPE = "resultType";
	public static final String ATTRIBUTE_MAX_FEATURES = "maxFeatures";
	public static final String ATTRIBUTE_START_INDEX = "startIndex";
	public static final String ATTRIBUTE_COUNT = "count";
	public static final String ATTRIBUTE_OUTPUTFORMAT = "outputFormat";
	public static final String ATTRIBUTE_HANDLE = "handle";
	public static final String ATTRIBUTE_VALUE_REFERENCE = "valueReference";
	public static final String ATTRIBUTE_ID = "id";

	/**
	 * _Feature is the abstract feature head in GML 2 and 3.1, and AbstractFeature with
	 * AbstractFeatureType are its GML 3.2 counterparts, so the right one depends on the output
	 * version.
	 */
	public static final String TYPE_FEATURE = "_Feature";
	public static final String TYPE_ABSTRACT_FEATURE = "AbstractFeature";
	public static final String TYPE_ABSTRACT_FEATURE_TYPE = "AbstractFeatureType";
	/**
	 * Local names of XML Schema built-in types; they resolve only behind a prefix bound to the XML
	 * Schema namespace, such as PREFIX_XMLSCHEMA.
	 */
	public static final String TYPE_BYTE = "byte";
	public static final String TYPE_BOOLEAN = "boolean";
	public static final String TYPE_STRING = "string";
	public static final String TYPE_DATE = "date";
	public static final String TYPE_DATETIME = "dateTime";
	public static final String TYPE_DOUBLE = "double";
	public static final String TYPE_FLOAT = "float";
	public static final String TYPE_INT = "int";
	public static final String TYPE_LONG = "long";
	public static final String TYPE_SHORT = "short";
	public static final String TYPE_TIME = "time";


	/**
	 * WFS parameters common to multiple operations.
	 */
	public static final String PARAM_TYPENAME = "TypeName";
	/**
	 * TypeName, MAXFEATURES and FEATUREID are the WFS 1.x parameter names; TypeNames, COUNT and
	 * RESOURCEID are their WFS 2.0 counterparts.
	 */
	public static final String PARAM_TYPENAMES = "TypeNames";
	public static final String PARAM_NAMESPACES = "Namespaces";
	public static final String PARAM_NAMESPACE = "Namespace";
	public static final String PARAM_BBOX = "BBOX";
	public static final String PARAM_FEATUREID = "FEATUREID";
	public static final String PARAM_RESOURCEID = "RESOURCEID";
	public static final String PARAM_MAXFEATURES = "MAXFEATURES";
	public static final String PARAM_COUNT = "COUNT";
	public static final String PARAM_STARTINDEX = "STARTINDEX";
	public static final String PARAM_OUTPUTFORMAT = "OUTPUTFORMAT";
	public static final String PARAM_PROPERTYNAME = "PROPERTYNAME";
	public static final String PARAM_RESULTTYPE = "RESULTTYPE";
	public static final String PARAM_FILTER = "FILTER";
	public static final String PARAM_SORTBY = "SORTBY";
	public static final String PARAM_REQUEST = "REQUEST";
	/**
	 * These have no PARAM_ prefix and use mixed case, so they are different strings from
	 * PARAM_OUTPUTFORMAT and PARAM_RESULTTYPE.
	 */
	public static final String OUTPUT_FORMAT = "OutputFormat";
	public static final String RESULT_TYPE = "ResultType";
	public static final String PARAM_SERVICE = "SERVICE";
	public static final String PARAM_VERSION = "VERSION";
	public static final String PARAM_ACCEPTVERSIONS = "AcceptVersions";
	public static final String PARAM_SRSNAME = "SRSNAME";
	public static final String PARAM_HANDLE = "handle";
	public static final String PARAM_VALUE_REFERENCE = "VALUEREFERENCE";

	/**
	 * Lower-case parameters of WFS 2.0 stored queries; id carries the feature identifier for
	 * GetFeatureById.
	 */
	public static final String PARAM_STORED_QUERY_ID = "storedquery_id";
	public static final String PARAM_ID = "id";

	public static final String TEXT_XML = "text/xml";


	/**
	 *  GML elements/attributes
	 */
	public static final String GML_GEOMETRY_PROPERTY = "GeometryPropertyType";
	/**
	 * In GML, boundedBy holds an Envelope made of lowerCorner and upperCorner coordinate lists,
	 * and a Point holds its coordinates in pos.
	 */
	public static final String ELEMENT_BOUNDED_BY = "boundedBy";
	public static final String ELEMENT_ENVELOPE = "Envelope";
	public static final String ATTRIBUTE_SRSNAME = "srsName";
	/**
	 * typeName is the Query attribute in WFS 1.x, and typeNames is its 2.0 form.
	 */
	public static final String ATTRIBUTE_TYPENAME = "typeName";
	public static final String ATTRIBUTE_TYPENAMES = "typeNames";
	public static final String ELEMENT_LOWER_CORNER = "lowerCorner";
	public static final String ELEMENT_UPPER_CORNER = "upperCorner";
	public static final String ELEMENT_POINT = "Point";
	public static final String ELEMENT_POS = "pos";


	/**
	 * Stored Queries References
	 */
	public static final String GET_FEATURE_BY_ID_2_0_0 = "urn:ogc:def:query:OGC-WFS::GetFeatureById";
	/**
	 * Both name the GetFeatureById stored query, one as a URN and one as an HTTP URI, so a request
	 * may use either spelling.
	 */
	public static final String GET_FEATURE_BY_ID_2_0_2 = "http://www.opengis.net/def/query/OGC-WFS/0/GetFeatureById";
}
