/*
 * Each test builds a fresh WfsJobs and sends a 1.0.0 request, either as key-value GET pairs or as
 * an XML POST, then reads the answer with XPath through text, texts and number. Capabilities are
 * checked for the GML2 result format, the GET and POST endpoints, the Roads extent converted from
 * Web Mercator and the counts of filter operators. DescribeFeatureType must import the GML 2.1.2
 * schema, and GetFeature must give GML2 coordinates, honour a POST with property selection and a
 * filter, and report an unknown type the 1.0.0 way.
 */
package com.zalberio.midev.wfs.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.wfs.request.OutputFormat;

import org.junit.jupiter.api.Test;

/**
 * The WFS 1.0.0 jobs through WFSProxy on the sample repository.
 */
class Wfs100JobsTest
{
    @Test
    void getCapabilitiesListsRequestsTypesAndFilterCapabilities() throws Exception
    {
        final WfsJobs jobs = new WfsJobs().get("REQUEST", "GetCapabilities", "VERSION", "1.0.0");
        assertEquals("1.0.0", jobs.text("/wfs:WFS_Capabilities/@version"));
        final String getFeature = "/wfs:WFS_Capabilities/wfs:Capability/wfs:Request/wfs:GetFeature/";
        assertEquals("1", jobs.text("count(" + getFeature + "wfs:ResultFormat/wfs:GML2)"));
        // The GET endpoint ends with a question mark so parameters can be appended, while the POST
        // endpoint is the bare address.
        assertEquals("http://127.0.0.1:8080/?", jobs.text(getFeature + "wfs:DCPType/wfs:HTTP/wfs:Get/@onlineResource"));
        assertEquals("http://127.0.0.1:8080/", jobs.text(getFeature + "wfs:DCPType/wfs:HTTP/wfs:Post/@onlineResource"));

        // Roads has no configured box: its Web Mercator extent is converted to longitude/latitude.
        final String roads = "//wfs:FeatureType[wfs:Name='tr:Roads']/";
        assertEquals("EPSG:3857", jobs.text(roads + "wfs:SRS"));
        // Compared within 1e-6 because the box comes from a conversion of the Web Mercator extent,
        // not from configured numbers.
        assertEquals(-9.14, jobs.number(roads + "wfs:LatLongBoundingBox/@minx"), 1e-6);
        assertEquals(53.55, jobs.number(roads + "wfs:LatLongBoundingBox/@maxy"), 1e-6);

        // Eleven spatial operators are expected, and Between among the comparison operators.
        assertEquals("11", jobs.text("count(//ogc:Filter_Capabilities/ogc:Spatial_Capabilities/ogc:Spatial_Operators/*)"));
        assertEquals("1", jobs.text("count(//ogc:Scalar_Capabilities/ogc:Comparison_Operators/ogc:Between)"));
    }

    @Test
    void describeFeatureTypeWritesAGml2Schema() throws Exception
    {
        final WfsJobs jobs = new WfsJobs().get("REQUEST", "DescribeFeatureType", "VERSION", "1.0.0", "TYPENAME", "sam:Cities");
        assertEquals("http://schemas.opengis.net/gml/2.1.2/feature.xsd", jobs.text("/xs:schema/xs:import/@schemaLocation"));
        assertEquals("gml:_Feature", jobs.text("/xs:schema/xs:element[@name='Cities']/@substitutionGroup"));
        // The geometry column is typed with the generic GeometryPropertyType, not a type for one
        // kind of geometry.
        assertEquals("gml:GeometryPropertyType", jobs.text("//xs:complexType[@name='CitiesType']//xs:element[@name='GEOM']/@type"));
    }

    @Test
    void getFeatureWritesGml2ByKvpAndByPost() throws Exception
    {
        // MAXFEATURES 2 keeps the first two cities, Paris then Lyon.
        WfsJobs jobs = new WfsJobs().get("REQUEST", "GetFeature", "VERSION", "1.0.0", "TYPENAME", "sam:Cities", "MAXFEATURES", "2");
        assertEquals(OutputFormat.GML2, jobs.response().getOutputFormat());
        assertEquals("Paris Lyon", jobs.texts("//gml:featureMember/sam:Cities/sam:CityName"));
        // GML2 writes a point as one comma-separated coordinates string, here longitude then
        // latitude.
        assertEquals("2.3522,48.8566", jobs.text("//sam:Cities[sam:CityName='Paris']/sam:GEOM/gml:Point/gml:coordinates"));

        jobs = new WfsJobs().post("<wfs:GetFeature service=\"WFS\" version=\"1.0.0\" xmlns:wfs=\"http://www.opengis.net/wfs\""
                + " xmlns:ogc=\"http://www.opengis.net/ogc\" xmlns:sam=\"http://www.zalberio.com/samples\"><wfs:Query typeName=\"sam:Parks\">"
                + "<ogc:PropertyName>NAME</ogc:PropertyName><ogc:Filter><ogc:PropertyIsEqualTo><ogc:PropertyName>CITY</ogc:PropertyName>"
                + "<ogc:Literal>Paris</ogc:Literal></ogc:PropertyIsEqualTo></ogc:Filter></wfs:Query></wfs:GetFeature>");
        // Only NAME is requested and CITY must equal Paris, so one park matches and its member has
        // a single child holding the name.
        assertEquals("Bois de Boulogne", jobs.texts("//gml:featureMember/sam:Parks/*"));

        jobs = new WfsJobs().get("REQUEST", "GetFeature", "VERSION", "1.0.0", "TYPENAME", "sam:Nowhere");
        // 1.0.0 errors are an ogc ServiceExceptionReport with a code attribute, not the OWS
        // ExceptionReport of later versions.
        assertEquals("InvalidTypeName", jobs.text("/ogc:ServiceExceptionReport/ogc:ServiceException/@code"));
    }
}
