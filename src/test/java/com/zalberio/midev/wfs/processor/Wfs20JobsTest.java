/*
 * Sends WFS 2.0.0 and 2.0.2 requests through WfsJobs and checks the answers with XPath.
 * DescribeFeatureType of all types must import the other namespace's schema, and GetFeature must
 * page over one or more queries with numberMatched, numberReturned and next or previous links.
 * GetFeatureById must return the bare feature, and GetPropertyValue must collect values of a
 * column and of the gml id. The stored query listing and description and three error cases
 * complete the checks, with a shared WfsJobs reused within each test.
 */
package com.zalberio.midev.wfs.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.wfs.request.OutputFormat;

import org.junit.jupiter.api.Test;

/**
 * WFS 2.0.0 and 2.0.2 jobs through WFSProxy on the sample repository.
 */
class Wfs20JobsTest
{
    /**
     * The stored query id in its http form; the POST below uses the urn form, and
     * DescribeStoredQueries answers the urn form.
     */
    private static final String GET_FEATURE_BY_ID = "http://www.opengis.net/def/query/OGC-WFS/0/GetFeatureById";
    /**
     * The fixed start of every expected paging link; the copied parameters follow it.
     */
    private static final String BASE_URL = "http://127.0.0.1:8080/?SERVICE=WFS&REQUEST=GetFeature";

    @Test
    void describeFeatureTypeOfAllTypesImportsTheOtherNamespace() throws Exception
    {
        // With no TYPENAMES every type is described: the schema targets the samples namespace and
        // imports the transport namespace through a DescribeFeatureType link for Roads.
        final WfsJobs jobs = new WfsJobs().get("REQUEST", "DescribeFeatureType", "VERSION", "2.0.2");
        assertEquals(OutputFormat.GML3_2, jobs.response().getOutputFormat());
        assertEquals("http://www.zalberio.com/samples", jobs.text("/xs:schema/@targetNamespace"));
        assertEquals("http://www.opengis.net/gml/3.2 http://www.zalberio.com/transport", jobs.texts("/xs:schema/xs:import/@namespace"));
        assertEquals("http://schemas.opengis.net/gml/3.2.1/feature.xsd "
                + "http://127.0.0.1:8080/?SERVICE=WFS&VERSION=2.0.2&REQUEST=DescribeFeatureType&TYPENAMES=tr:Roads",
                jobs.texts("/xs:schema/xs:import/@schemaLocation"));
        assertEquals("Cities Parks", jobs.texts("/xs:schema/xs:element/@name"));
        assertEquals("gml:AbstractFeature gml:AbstractFeature", jobs.texts("/xs:schema/xs:element/@substitutionGroup"));
        // a type without configured columns serves all of its table's, none of them mandatory
        assertEquals("ID NAME CITY AREA_HA OPENED GEOM",
                jobs.texts("/xs:schema/xs:complexType[@name='ParksType']//xs:element/@name"));
        // All six Parks elements have minOccurs 0.
        assertEquals(6.0, jobs.number("count(/xs:schema/xs:complexType[@name='ParksType']//xs:element[@minOccurs='0'])"));
    }

    @Test
    void getFeaturePagesAcrossQueries() throws Exception
    {
        // The start index is zero-based: of six cities, indexes 4 and 5 are Madrid and Porto, so
        // two are returned and no next link is written.
        final WfsJobs jobs = new WfsJobs().get("REQUEST", "GetFeature", "VERSION", "2.0.2", "TYPENAMES", "sam:Cities",
                "STARTINDEX", "4", "COUNT", "3");
        assertEquals(OutputFormat.GML3_2, jobs.response().getOutputFormat());
        assertEquals("6", jobs.text("/wfs2:FeatureCollection/@numberMatched"));
        assertEquals("2", jobs.text("/wfs2:FeatureCollection/@numberReturned"));
        assertEquals("Madrid Porto", jobs.texts("/wfs2:FeatureCollection/wfs2:member/sam:Cities/sam:CityName"));
        assertEquals("", jobs.text("/wfs2:FeatureCollection/@next"));
        // The previous link starts at 4 - 3 = 1 with the same count; VERSION, STARTINDEX and COUNT
        // come after the copied parameters whatever their order in the request.
        assertEquals(BASE_URL + "&TYPENAMES=sam%3ACities&VERSION=2.0.2&STARTINDEX=1&COUNT=3",
                jobs.text("/wfs2:FeatureCollection/@previous"));

        // the copied values are URL-encoded
        jobs.get("REQUEST", "GetFeature", "VERSION", "2.0.2", "TYPENAMES", "sam:Cities", "SORTBY", "NAME DESC", "COUNT", "1");
        // Starting at 0 with count 1 gives a next link at 1, with the colon written as %3A and the
        // space as a plus sign.
        assertEquals(BASE_URL + "&TYPENAMES=sam%3ACities&SORTBY=NAME+DESC&VERSION=2.0.2&STARTINDEX=1&COUNT=1",
                jobs.text("/wfs2:FeatureCollection/@next"));

        // the start index and count run over the features of both queries
        jobs.get("REQUEST", "GetFeature", "VERSION", "2.0.0", "TYPENAMES", "sam:Cities,tr:Roads", "STARTINDEX", "5", "COUNT", "2");
        // Six cities and four roads match; from index 5 the two returned are the sixth city and
        // the first road, so next starts at 5 + 2 = 7.
        assertEquals("10", jobs.text("/wfs2:FeatureCollection/@numberMatched"));
        assertEquals("sam-Cities-6 tr-Roads-1", jobs.texts("//wfs2:member/*/@gml32:id"));
        assertEquals(BASE_URL + "&TYPENAMES=sam%3ACities%2Ctr%3ARoads&VERSION=2.0.0&STARTINDEX=7&COUNT=2",
                jobs.text("/wfs2:FeatureCollection/@next"));

        // With hits on the four parks, numberMatched is 4 and numberReturned 0.
        jobs.get("REQUEST", "GetFeature", "VERSION", "2.0.2", "TYPENAMES", "sam:Parks", "RESULTTYPE", "hits");
        assertEquals("4 0", jobs.texts("/wfs2:FeatureCollection/@numberMatched | /wfs2:FeatureCollection/@numberReturned"));
        assertEquals(0.0, jobs.number("count(//wfs2:member)"));
    }

    @Test
    void getFeatureByIdAnswersTheBareFeature() throws Exception
    {
        // The stored query answer has the feature itself as root, with no collection around it.
        final WfsJobs jobs = new WfsJobs().get("REQUEST", "GetFeature", "VERSION", "2.0.2",
                "STOREDQUERY_ID", GET_FEATURE_BY_ID, "ID", "sam-Cities-2");
        assertEquals("sam-Cities-2", jobs.text("/sam:Cities/@gml32:id"));
        assertEquals("Lyon", jobs.text("/sam:Cities/sam:CityName"));

        // The POST uses the urn id; the parameter named other is ignored and the lowercase id
        // parameter picks the park.
        jobs.post("<wfs:GetFeature service=\"WFS\" version=\"2.0.0\" xmlns:wfs=\"http://www.opengis.net/wfs/2.0\">"
                + "<wfs:StoredQuery id=\"urn:ogc:def:query:OGC-WFS::GetFeatureById\"><wfs:Parameter name=\"other\">x</wfs:Parameter>"
                + "<wfs:Parameter name=\"id\">sam-Parks-3</wfs:Parameter>"
                + "</wfs:StoredQuery></wfs:GetFeature>");
        assertEquals("sam-Parks-3", jobs.text("/sam:Parks/@gml32:id"));
        assertEquals("Grosser Tiergarten", jobs.text("/sam:Parks/sam:NAME"));
        assertEquals(1.0, jobs.number("count(/sam:Parks/sam:GEOM/gml32:Polygon)"));
    }

    @Test
    void getPropertyValueOfAColumnAndOfTheGmlId() throws Exception
    {
        // Two of six city names are returned, so the next link starts at 2, with REQUEST and
        // VALUEREFERENCE after SERVICE.
        final WfsJobs jobs = new WfsJobs().get("REQUEST", "GetPropertyValue", "VERSION", "2.0.2", "TYPENAMES", "sam:Cities",
                "VALUEREFERENCE", "CityName", "COUNT", "2");
        assertEquals(OutputFormat.GML3_2, jobs.response().getOutputFormat());
        assertEquals("6", jobs.text("/wfs2:ValueCollection/@numberMatched"));
        assertEquals("2", jobs.text("/wfs2:ValueCollection/@numberReturned"));
        assertEquals("Paris Lyon", jobs.texts("/wfs2:ValueCollection/wfs2:member"));
        assertEquals("http://127.0.0.1:8080/?SERVICE=WFS&REQUEST=GetPropertyValue&VALUEREFERENCE=CityName&TYPENAMES=sam%3ACities"
                + "&VERSION=2.0.2&STARTINDEX=2&COUNT=2", jobs.text("/wfs2:ValueCollection/@next"));

        // The value reference @gml:id works once NAMESPACES binds gml to the GML 3.2 namespace,
        // and returns all four park ids.
        jobs.get("REQUEST", "GetPropertyValue", "VERSION", "2.0.2", "TYPENAMES", "sam:Parks", "VALUEREFERENCE", "@gml:id",
                "NAMESPACES", "xmlns(gml,http://www.opengis.net/gml/3.2)");
        assertEquals("sam-Parks-1 sam-Parks-2 sam-Parks-3 sam-Parks-4", jobs.texts("/wfs2:ValueCollection/wfs2:member"));
    }

    @Test
    void storedQueriesListAndDescribeGetFeatureById() throws Exception
    {
        // Only the one stored query is listed.
        final WfsJobs jobs = new WfsJobs().get("REQUEST", "ListStoredQueries", "VERSION", "2.0.2");
        assertEquals(GET_FEATURE_BY_ID, jobs.text("/wfs2:ListStoredQueriesResponse/wfs2:StoredQuery/@id"));
        assertEquals("Get feature by identifier", jobs.text("//wfs2:StoredQuery/wfs2:Title"));
        // Roads have no key column, so GetFeatureById cannot return them
        assertEquals("sam:Cities sam:Parks", jobs.texts("//wfs2:StoredQuery/wfs2:ReturnFeatureType"));

        // A 2.0.0 description gives the urn form of the id, one id parameter of type xs:string,
        // and a private query expression.
        jobs.get("REQUEST", "DescribeStoredQueries", "VERSION", "2.0.0");
        final String description = "/wfs2:DescribeStoredQueriesResponse/wfs2:StoredQueryDescription";
        assertEquals("urn:ogc:def:query:OGC-WFS::GetFeatureById", jobs.text(description + "/@id"));
        assertEquals("id xs:string", jobs.texts(description + "/wfs2:Parameter/@name | " + description + "/wfs2:Parameter/@type"));
        assertEquals("sam:Cities sam:Parks", jobs.text(description + "/wfs2:QueryExpressionText/@returnFeatureTypes"));
        assertEquals("urn:ogc:def:queryLanguage:OGC-WFS::WFSQueryExpression", jobs.text(description + "/wfs2:QueryExpressionText/@language"));
        assertEquals("true", jobs.text(description + "/wfs2:QueryExpressionText/@isPrivate"));
    }

    @Test
    void errorsAreExceptionReports() throws Exception
    {
        // An unknown stored query id gives a 400 located at storedquery_id in lower case.
        final WfsJobs jobs = new WfsJobs().get("REQUEST", "GetFeature", "VERSION", "2.0.2",
                "STOREDQUERY_ID", "urn:example:query:Unknown", "ID", "sam-Cities-2");
        assertEquals(400, jobs.response().getStatusCode());
        assertEquals("InvalidParameterValue", jobs.text("//ows11:Exception/@exceptionCode"));
        assertEquals("storedquery_id", jobs.text("//ows11:Exception/@locator"));

        // A missing feature gives a 404 NotFound with the asked id as locator.
        jobs.get("REQUEST", "GetFeature", "VERSION", "2.0.2", "STOREDQUERY_ID", GET_FEATURE_BY_ID, "ID", "sam-Cities-99");
        assertEquals(404, jobs.response().getStatusCode());
        assertEquals("NotFound", jobs.text("//ows11:Exception/@exceptionCode"));
        assertEquals("sam-Cities-99", jobs.text("//ows11:Exception/@locator"));

        // GetPropertyValue without VALUEREFERENCE gives a 400 MissingParameterValue.
        jobs.get("REQUEST", "GetPropertyValue", "VERSION", "2.0.2", "TYPENAMES", "sam:Cities");
        assertEquals(400, jobs.response().getStatusCode());
        assertEquals("MissingParameterValue", jobs.text("//ows11:Exception/@exceptionCode"));
    }
}
