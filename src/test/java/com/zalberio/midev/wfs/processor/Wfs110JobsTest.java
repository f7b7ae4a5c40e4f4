package com.zalberio.midev.wfs.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zalberio.midev.wfs.request.OutputFormat;

import org.junit.jupiter.api.Test;

/**
 * WFS 1.1.0 jobs, and the version negotiation of GetCapabilities, through WFSProxy on the sample
 * repository.
 */
class Wfs110JobsTest
{
    private static final String OGC_FILTER = "<Filter xmlns=\"http://www.opengis.net/ogc\">%s</Filter>";

    private static WfsJobs getFeature(String... keysAndValues) throws Exception
    {
        final String[] parameters = new String[keysAndValues.length + 4];
        parameters[0] = "REQUEST";
        parameters[1] = "GetFeature";
        parameters[2] = "VERSION";
        parameters[3] = "1.1.0";
        System.arraycopy(keysAndValues, 0, parameters, 4, keysAndValues.length);
        return new WfsJobs().get(parameters);
    }

    @Test
    void getCapabilitiesNegotiatesTheVersion() throws Exception
    {
        final WfsJobs jobs = new WfsJobs();
        jobs.get("REQUEST", "GetCapabilities", "VERSION", "1.1.0");
        assertEquals("1.1.0", jobs.text("/wfs:WFS_Capabilities/@version"));
        assertEquals(3.0, jobs.number("count(//wfs:FeatureTypeList/wfs:FeatureType)"));

        jobs.get("REQUEST", "GetCapabilities", "ACCEPTVERSIONS", "3.0.0,2.0.2,1.1.0");
        assertEquals("2.0.2", jobs.text("/wfs2:WFS_Capabilities/@version"));
        assertEquals("sam:Cities sam:Parks tr:Roads", jobs.texts("//wfs2:FeatureType/wfs2:Name"));

        jobs.get("REQUEST", "GetCapabilities", "ACCEPTVERSIONS", "3.0.0");
        assertEquals(400, jobs.response().getStatusCode());
        assertEquals("VersionNegotiationFailed", jobs.text("//ows11:Exception/@exceptionCode"));
    }

    @Test
    void describeFeatureTypeWritesTheSchemaOfTheServedColumns() throws Exception
    {
        final WfsJobs jobs = new WfsJobs().get("REQUEST", "DescribeFeatureType", "VERSION", "1.1.0", "TYPENAME", "sam:Cities");
        assertEquals(OutputFormat.GML3_1, jobs.response().getOutputFormat());
        assertEquals("http://www.zalberio.com/samples", jobs.text("/xs:schema/@targetNamespace"));
        assertEquals("qualified", jobs.text("/xs:schema/@elementFormDefault"));
        assertEquals("http://schemas.opengis.net/gml/3.1.1/base/feature.xsd",
                jobs.text("/xs:schema/xs:import[@namespace='http://www.opengis.net/gml']/@schemaLocation"));
        final String type = "/xs:schema/xs:complexType[@name='CitiesType']/xs:complexContent/xs:extension";
        final String element = type + "/xs:sequence/xs:element";
        assertEquals("gml:AbstractFeatureType", jobs.text(type + "/@base"));
        assertEquals("CityName COUNTRY POPULATION ELEVATION CENSUS_DATE CAPITAL GEOM", jobs.texts(element + "/@name"));
        assertEquals("40", jobs.text(element + "[@name='CityName']//xs:maxLength/@value"));
        assertEquals("xs:int xs:double xs:date xs:boolean gml:GeometryPropertyType", jobs.texts(element + "/@type"));
        assertEquals("0", jobs.text(element + "[@name='CAPITAL']/@minOccurs"));
        assertEquals("", jobs.text(element + "[@name='GEOM']/@minOccurs"));
        assertEquals("sam:CitiesType", jobs.text("/xs:schema/xs:element[@name='Cities']/@type"));
        assertEquals("gml:_Feature", jobs.text("/xs:schema/xs:element[@name='Cities']/@substitutionGroup"));
    }

    @Test
    void getFeatureSelectsByBboxAndFeatureId() throws Exception
    {
        WfsJobs jobs = getFeature("TYPENAME", "sam:Cities", "BBOX", "40,-5,46,5,urn:ogc:def:crs:EPSG::4326");
        assertEquals(OutputFormat.GML3_1, jobs.response().getOutputFormat());
        assertEquals("2", jobs.text("/wfs:FeatureCollection/@numberOfFeatures"));
        assertEquals("Lyon Madrid", jobs.texts("//gml:featureMember/sam:Cities/sam:CityName"));
        assertEquals("40.4168 -3.7038", jobs.text("/wfs:FeatureCollection/gml:boundedBy/gml:Envelope/gml:lowerCorner"));
        assertEquals("http://www.zalberio.com/samples http://127.0.0.1:8080/?SERVICE=WFS&VERSION=1.1.0&REQUEST=DescribeFeatureType"
                + "&TYPENAME=sam:Cities http://www.opengis.net/wfs http://schemas.opengis.net/wfs/1.1.0/wfs.xsd",
                jobs.text("/wfs:FeatureCollection/@xsi:schemaLocation"));

        jobs = getFeature("FEATUREID", "sam-Parks-2,sam-Cities-6");
        assertEquals("sam-Parks-2 sam-Cities-6", jobs.texts("//gml:featureMember/*/@gml:id"));
    }

    @Test
    void getFeatureShapesPropertiesOrderAndCount() throws Exception
    {
        final WfsJobs jobs = getFeature("TYPENAME", "sam:Cities", "PROPERTYNAME", "CityName", "SORTBY", "POPULATION DESC",
                "MAXFEATURES", "3");
        assertEquals("3", jobs.text("/wfs:FeatureCollection/@numberOfFeatures"));
        assertEquals("Berlin Madrid Paris", jobs.texts("//sam:Cities/sam:CityName"));
        // the mandatory geometry comes with the named property, nothing else does
        assertEquals(2.0, jobs.number("count((//sam:Cities)[1]/*[not(self::gml:boundedBy)])"));
        assertEquals(1.0, jobs.number("count((//sam:Cities)[1]/sam:GEOM/gml:Point)"));
    }

    @Test
    void getFeatureHitsCountsWithoutMembers() throws Exception
    {
        final WfsJobs jobs = getFeature("TYPENAME", "sam:Cities", "RESULTTYPE", "hits", "MAXFEATURES", "2");
        assertEquals("6", jobs.text("/wfs:FeatureCollection/@numberOfFeatures"));
        assertTrue(jobs.text("/wfs:FeatureCollection/@timeStamp").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d.*"));
        assertEquals(0.0, jobs.number("count(//gml:featureMember)"));
    }

    @Test
    void getFeatureWritesGeometriesInTheRequestedSystem() throws Exception
    {
        WfsJobs jobs = getFeature("TYPENAME", "tr:Roads", "MAXFEATURES", "1");
        assertEquals("urn:ogc:def:crs:EPSG::3857", jobs.text("//tr:Roads/tr:GEOM/gml:LineString/@srsName"));
        assertTrue(jobs.text("//tr:Roads/tr:GEOM/gml:LineString/gml:posList").startsWith("262714"));

        jobs = getFeature("TYPENAME", "tr:Roads", "MAXFEATURES", "1", "SRSNAME", "EPSG:4326");
        assertEquals("EPSG:4326", jobs.text("//tr:Roads/tr:GEOM/gml:LineString/@srsName"));
        final String[] first = jobs.text("//tr:Roads/tr:GEOM/gml:LineString/gml:posList").split(" ");
        assertEquals(2.36, Double.parseDouble(first[0]), 1e-6);
        assertEquals(48.8, Double.parseDouble(first[1]), 1e-6);
        assertEquals(2.36, jobs.number("substring-before(//gml:boundedBy/gml:Envelope/gml:lowerCorner, ' ')"), 1e-6);
    }

    /** Runs once the XML filter parser (written on its own branch) is in the build. */
    @Test
    void getFeatureFiltersByKvpAndByPost() throws Exception
    {
        WfsJobs jobs = getFeature("TYPENAME", "sam:Cities", "FILTER", String.format(OGC_FILTER,
                "<PropertyIsEqualTo><PropertyName>COUNTRY</PropertyName><Literal>Germany</Literal></PropertyIsEqualTo>"));
        assumeFalse(jobs.text("//ows:ExceptionText").contains("not implemented yet"), "no XML filter parser yet");
        assertEquals("Berlin Hamburg", jobs.texts("//sam:Cities/sam:CityName"));

        jobs = new WfsJobs().post("<wfs:GetFeature service=\"WFS\" version=\"1.1.0\""
                + " xmlns:wfs=\"http://www.opengis.net/wfs\" xmlns:ogc=\"http://www.opengis.net/ogc\""
                + " xmlns:sam=\"http://www.zalberio.com/samples\"><wfs:Query typeName=\"sam:Cities\"><ogc:Filter>"
                + "<ogc:PropertyIsGreaterThan><ogc:PropertyName>sam:POPULATION</ogc:PropertyName><ogc:Literal>1000000</ogc:Literal>"
                + "</ogc:PropertyIsGreaterThan></ogc:Filter><ogc:SortBy><ogc:SortProperty><ogc:PropertyName>sam:POPULATION</ogc:PropertyName>"
                + "<ogc:SortOrder>ASC</ogc:SortOrder></ogc:SortProperty></ogc:SortBy></wfs:Query></wfs:GetFeature>");
        assertEquals("4", jobs.text("/wfs:FeatureCollection/@numberOfFeatures"));
        assertEquals("Hamburg Paris Madrid Berlin", jobs.texts("//sam:Cities/sam:CityName"));

        jobs = getFeature("TYPENAME", "sam:Cities", "FILTER", String.format(OGC_FILTER, "<PropertyIsEqualTo><PropertyName>"));
        assertEquals("InvalidParameterValue", jobs.text("//ows:Exception/@exceptionCode"));
        assertEquals("FILTER", jobs.text("//ows:Exception/@locator"));
    }

    @Test
    void errorsAreExceptionReports() throws Exception
    {
        WfsJobs jobs = getFeature();
        assertEquals("MissingTypeName", jobs.text("/ows:ExceptionReport/ows:Exception/@exceptionCode"));

        jobs = getFeature("TYPENAME", "sam:Towns");
        assertEquals("InvalidParameterValue", jobs.text("//ows:Exception/@exceptionCode"));
        assertEquals("TypeName", jobs.text("//ows:Exception/@locator"));

        jobs = new WfsJobs().get("REQUEST", "GetFeature", "VERSION", "9.9.9", "TYPENAME", "sam:Cities");
        assertEquals(400, jobs.response().getStatusCode());
        assertEquals("InvalidParameterValue", jobs.text("/ows11:ExceptionReport/ows11:Exception/@exceptionCode"));
        assertEquals("VERSION", jobs.text("//ows11:Exception/@locator"));
    }
}
