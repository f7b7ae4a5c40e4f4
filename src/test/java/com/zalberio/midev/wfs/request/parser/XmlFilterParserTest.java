/*
 * Parses Filter Encoding XML of each FilterVersion with XmlFilterParser against feature types of
 * the sample repository, then checks which feature keys the filter's search returns, which exact
 * exception class a bad filter raises, where the reader stands after a Filter inside a Query, and
 * how DATE_TIME literals with an offset are read. setRoot runs once before all tests and builds
 * the provider that every test reads through a static field. The parse helper wraps each body in
 * an f:Filter element bound to the version's namespace, with gml and gml32 declared, so one body
 * can be written once and run under any version.
 */
package com.zalberio.midev.wfs.request.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.configuration.NamedConfigurationManager;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.repository.Repository;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtended;
import com.zalberio.midev.wfs.WFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.WFSResourceProvider;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.filter.IWfsFilter;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.read.XmlReaderImpl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Filters of every encoding, parsed as ParserSupport parses them and searched on the sample
 * repository's Cities (columns configured, NAME served as CityName), Parks (no columns) and Roads
 * (EPSG:3857).
 */
class XmlFilterParserTest
{
    /**
     * Built once in setRoot and read by every test.
     */
    private static WFSFeatureTypeExtendedProvider s_provider;

    @BeforeAll
    static void setRoot() throws Exception
    {
        // The root is set first, then the provider and the /wfs configuration are created against
        // it.
        Repository.setRoot(Paths.get(XmlFilterParserTest.class.getResource("/repository").toURI()));
        s_provider = new WFSFeatureTypeExtendedProvider(new WFSResourceProvider(),
                new NamedConfigurationManager<IWFSConfiguration>("/wfs").getConfig());
    }

    /**
     * Cities: 1 Paris, 2 Lyon, 3 Berlin, 4 Hamburg, 5 Madrid, 6 Porto; Parks: 1 Paris, 2 Lyon, 3 Berlin, 4 Madrid;
     * Roads: 1 A6 (Paris to Lyon), 2 A24, 3 A-1, 4 A1.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        // alias, matchCase
        "LEGACY      | Cities | <f:PropertyIsEqualTo><f:PropertyName>CityName</f:PropertyName><f:Literal>Paris</f:Literal></f:PropertyIsEqualTo> | 1",
        "VERSION_1_1 | Cities | <f:PropertyIsEqualTo matchCase=\"false\"><f:PropertyName>sam:Cities/sam:CityName</f:PropertyName><f:Literal>pARIS</f:Literal></f:PropertyIsEqualTo> | 1",
        "VERSION_1_1 | Cities | <f:PropertyIsEqualTo><f:PropertyName>CityName</f:PropertyName><f:Literal>pARIS</f:Literal></f:PropertyIsEqualTo> | ''",
        // Like: wild cards of the request, 1.0 escape, a literal % and _, escapeChar, matchCase
        "LEGACY      | Cities | <f:PropertyIsLike wildCard=\"*\" singleChar=\"#\" escape=\"!\"><f:PropertyName>NAME</f:PropertyName><f:Literal>P*r#s</f:Literal></f:PropertyIsLike> | 1",
        "VERSION_1_1 | Cities | <f:Or><f:PropertyIsLike wildCard=\"*\" singleChar=\".\" escapeChar=\"\\\"><f:PropertyName>NAME</f:PropertyName><f:Literal>Par\\*</f:Literal></f:PropertyIsLike>"
                + "<f:PropertyIsLike wildCard=\"*\" singleChar=\".\" escapeChar=\"\\\"><f:PropertyName>NAME</f:PropertyName><f:Literal>%_*</f:Literal></f:PropertyIsLike>"
                + "<f:PropertyIsLike wildCard=\"*\" singleChar=\".\" escapeChar=\"\\\" matchCase=\"false\"><f:PropertyName>NAME</f:PropertyName><f:Literal>h*</f:Literal></f:PropertyIsLike></f:Or> | 4",
        "VERSION_2_0 | Cities | <f:PropertyIsBetween><f:ValueReference>POPULATION</f:ValueReference><f:LowerBoundary><f:Literal>500000</f:Literal></f:LowerBoundary><f:UpperBoundary><f:Literal>2000000</f:Literal></f:UpperBoundary></f:PropertyIsBetween> | 2,4",
        // logic, types of literals (date, boolean, double), null and nil
        "VERSION_1_1 | Cities | <f:Or><f:And><f:PropertyIsEqualTo><f:PropertyName>COUNTRY</f:PropertyName><f:Literal>France</f:Literal></f:PropertyIsEqualTo><f:Not><f:PropertyIsLessThan><f:PropertyName>POPULATION</f:PropertyName><f:Literal>1000000</f:Literal></f:PropertyIsLessThan></f:Not></f:And>"
                + "<f:PropertyIsGreaterThanOrEqualTo><f:PropertyName>ELEVATION</f:PropertyName><f:Literal>600.5</f:Literal></f:PropertyIsGreaterThanOrEqualTo></f:Or> | 1,5",
        "VERSION_2_0 | Cities | <f:And><f:Not><f:PropertyIsNil><f:ValueReference>NAME</f:ValueReference></f:PropertyIsNil></f:Not><f:PropertyIsEqualTo><f:ValueReference>CENSUS_DATE</f:ValueReference><f:Literal>2022-12-31</f:Literal></f:PropertyIsEqualTo></f:And> | 3,4",
        "LEGACY      | Cities | <f:Or><f:PropertyIsNull><f:PropertyName>CAPITAL</f:PropertyName></f:PropertyIsNull><f:PropertyIsNotEqualTo><f:PropertyName>CAPITAL</f:PropertyName><f:Literal>false</f:Literal></f:PropertyIsNotEqualTo></f:Or> | 1,3,5",
        // arithmetic, on a column and on literals alone
        "LEGACY      | Cities | <f:And><f:PropertyIsGreaterThan><f:Div><f:PropertyName>POPULATION</f:PropertyName><f:Literal>1000</f:Literal></f:Div><f:Literal>3000</f:Literal></f:PropertyIsGreaterThan>"
                + "<f:PropertyIsLessThan><f:Sub><f:PropertyName>ELEVATION</f:PropertyName><f:Literal>-10</f:Literal></f:Sub><f:Add><f:Mul><f:Literal>5</f:Literal><f:Literal>10</f:Literal></f:Mul><f:Literal>0.5</f:Literal></f:Add></f:PropertyIsLessThan></f:And> | 3",
        // axis order: the urn form is lat/lon, the EPSG form lon/lat; without srsName the table's system
        "VERSION_1_1 | Cities | <f:BBOX><f:PropertyName>GEOM</f:PropertyName><gml:Envelope srsName=\"urn:ogc:def:crs:EPSG::4326\"><gml:lowerCorner>45 2</gml:lowerCorner><gml:upperCorner>50 5</gml:upperCorner></gml:Envelope></f:BBOX> | 1,2",
        "VERSION_1_1 | Cities | <f:BBOX><f:PropertyName>GEOM</f:PropertyName><gml:Envelope srsName=\"EPSG:4326\"><gml:lowerCorner>45 2</gml:lowerCorner><gml:upperCorner>50 5</gml:upperCorner></gml:Envelope></f:BBOX> | ''",
        "LEGACY      | Cities | <f:BBOX><f:PropertyName>GEOM</f:PropertyName><gml:Box><gml:coordinates cs=\";\" ts=\" \" decimal=\",\">2;45 5,5;50</gml:coordinates></gml:Box></f:BBOX> | 1,2",
        "VERSION_2_0 | Cities | <f:BBOX><gml32:Envelope srsName=\"http://www.opengis.net/def/crs/EPSG/0/4326\"><gml32:pos>52 9</gml32:pos><gml32:pos>54 14</gml32:pos></gml32:Envelope></f:BBOX> | 3,4",
        // polygons with holes (posList, coordinates), points, lines from coord
        "VERSION_2_0 | Cities | <f:Within><f:ValueReference>GEOM</f:ValueReference><gml32:Polygon srsName=\"urn:ogc:def:crs:EPSG::4326\"><gml32:exterior><gml32:LinearRing><gml32:posList>38 -10 38 0 43 0 43 -10 38 -10</gml32:posList></gml32:LinearRing></gml32:exterior>"
                + "<gml32:interior><gml32:LinearRing><gml32:posList>40 -4 40 -3 41 -3 41 -4 40 -4</gml32:posList></gml32:LinearRing></gml32:interior></gml32:Polygon></f:Within> | 6",
        "LEGACY      | Parks  | <f:Intersects><f:PropertyName>GEOM</f:PropertyName><gml:Polygon><gml:outerBoundaryIs><gml:LinearRing><gml:coordinates>2,48 3,48 3,49 2,49 2,48</gml:coordinates></gml:LinearRing></gml:outerBoundaryIs></gml:Polygon></f:Intersects> | 1",
        "VERSION_1_1 | Parks  | <f:And><f:Contains><f:PropertyName>GEOM</f:PropertyName><gml:Point><gml:pos>4.85 45.775</gml:pos></gml:Point></f:Contains><f:PropertyIsEqualTo><f:PropertyName>CITY</f:PropertyName><f:Literal>Lyon</f:Literal></f:PropertyIsEqualTo></f:And> | 2",
        "LEGACY      | Parks  | <f:Crosses><f:PropertyName>GEOM</f:PropertyName><gml:LineString><gml:coord><gml:X>13.30</gml:X><gml:Y>52.515</gml:Y></gml:coord><gml:coord><gml:X>13.40</gml:X><gml:Y>52.515</gml:Y></gml:coord></gml:LineString></f:Crosses> | 3",
        // distances without a unit or in degrees are in the column system's units
        "VERSION_1_1 | Cities | <f:DWithin><f:PropertyName>GEOM</f:PropertyName><gml:Point srsName=\"EPSG:4326\"><gml:pos>2.35 48.86</gml:pos></gml:Point><f:Distance units=\"deg\">5</f:Distance></f:DWithin> | 1,2",
        "VERSION_2_0 | Cities | <f:Beyond><f:ValueReference>GEOM</f:ValueReference><gml32:Point><gml32:pos>2.35 48.86</gml32:pos></gml32:Point><f:Distance uom=\"deg\">5</f:Distance></f:Beyond> | 3,4,5,6",
        // distances in a unit of length are on the ground, whatever the layer's system (Lyon is 391 km from Paris)
        "VERSION_1_1 | Cities | <f:DWithin><f:PropertyName>GEOM</f:PropertyName><gml:Point srsName=\"EPSG:4326\"><gml:pos>2.3522 48.8566</gml:pos></gml:Point><f:Distance units=\"m\">500000</f:Distance></f:DWithin> | 1,2",
        "VERSION_2_0 | Roads  | <f:Beyond><f:ValueReference>GEOM</f:ValueReference><gml32:Point srsName=\"EPSG:4326\"><gml32:pos>4.8357 45.764</gml32:pos></gml32:Point><f:Distance uom=\"urn:ogc:def:uom:EPSG::9036\">20</f:Distance></f:Beyond> | 2,3,4",
        // ids: this type's prefix-Type-key gives the key, encoded ids are decoded, other ids are kept whole
        "LEGACY      | Cities | <f:FeatureId fid=\"sam-Cities-3\"/><f:FeatureId fid=\"6\"/> | 3,6",
        "VERSION_1_1 | Cities | <f:GmlObjectId gml:id=\"sam-Cities-2\"/> | 2",
        "VERSION_2_0 | Cities | <f:ResourceId rid=\"_x0073_am-Cities-4\"/><f:ResourceId rid=\"tr-Cities-1\"/> | 4",
    })
    void selectsTheFeaturesTheFilterNames(final FilterVersion version, final String typeName, final String body,
            final String expectedKeys)
    {
        // JUnit turns the first CSV column into a FilterVersion by its enum name; the last column
        // lists the expected keys joined by commas, and '' is an empty string, meaning no feature
        // matches. get() is called without a check, so a row naming a type the provider does not
        // serve fails before any parsing. Equality is case-sensitive unless matchCase="false":
        // pARIS finds Paris (1) only with that attribute, so the row without it expects ''.
        final IWFSFeatureTypeExtended featureType = s_provider.getFeatureType(typeName).get();
        final List<String> keys = new ArrayList<>();
        // The cursor is closed by try-with-resources even if next or getCurrent throws. In the
        // arithmetic row the filter needs POPULATION / 1000 > 3000 and ELEVATION - (-10) < 5 * 10
        // + 0.5, that is ELEVATION < 40.5, and only Berlin (3) passes. In the LEGACY Box row,
        // cs=";" ts=" " decimal="," read 2;45 5,5;50 as the corners (2, 45) and (5.5, 50), which
        // select 1,2.
        try (ICursor cursor = parse(featureType, version, body).search(featureType.getTable(), null, null, -1, -1))
        {
            while (cursor.next())
            {
                // Keys are compared as strings. In the id rows, sam-Cities-3 yields key 3, the
                // bare 6 is kept whole and matches key 6, and tr-Cities-1 carries another prefix,
                // is kept whole and matches no key, which leaves only 4 in its row. In the Like
                // row with escapeChar, Par\* asks for a literal asterisk, %_* treats % and _ as
                // plain characters, and only h* with matchCase false finds Hamburg, 4.
                keys.add(cursor.getCurrent().getKey().toString());
            }
        }
        // Joining the keys makes their order part of the expectation: [1, 3, 5] must come back as
        // "1,3,5", and no results give "", matching ''. The urn and EPSG:4326 BBOX rows use the
        // same corners 45 2 and 50 5: read as lat/lon they hold 1,2, read as lon/lat they hold
        // nothing. Beyond 5 degrees from the point that DWithin 5 degrees uses returns 3,4,5,6,
        // exactly the other four cities.
        assertEquals(expectedKeys, String.join(",", keys));
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "VERSION_1_1 | InvalidFilterException          | <f:PropertyIsSimilar><f:PropertyName>NAME</f:PropertyName><f:Literal>x</f:Literal></f:PropertyIsSimilar>",
        "VERSION_1_1 | InvalidFilterException          | <f:PropertyIsNil><f:PropertyName>NAME</f:PropertyName></f:PropertyIsNil>",
        "VERSION_1_1 | InvalidFilterException          | <f:And><f:PropertyIsNull><f:PropertyName>NAME</f:PropertyName></f:PropertyIsNull></f:And>",
        "VERSION_1_1 | InvalidFilterException          | <f:PropertyIsEqualTo><f:PropertyName>POPULATION</f:PropertyName><f:Literal>many</f:Literal></f:PropertyIsEqualTo>",
        "VERSION_1_1 | InvalidFilterException          | <f:PropertyIsNull><f:PropertyName>NAME</f:PropertyName></f:PropertyIsNull><f:PropertyIsNull><f:PropertyName>NAME</f:PropertyName></f:PropertyIsNull>",
        "VERSION_1_1 | InvalidFilterException          | <f:And><f:PropertyIsNull>",
        "VERSION_2_0 | InvalidPropertyNameException    | <f:PropertyIsNull><f:ValueReference>ID</f:ValueReference></f:PropertyIsNull>",
        "VERSION_1_1 | InvalidBoundingBoxException     | <f:BBOX><gml:Envelope><gml:lowerCorner>5 50</gml:lowerCorner><gml:upperCorner>2 45</gml:upperCorner></gml:Envelope></f:BBOX>",
        "VERSION_1_1 | InvalidBoundingBoxException     | <f:BBOX><gml:Envelope><gml:lowerCorner>2 45 0</gml:lowerCorner><gml:upperCorner>5 50</gml:upperCorner></gml:Envelope></f:BBOX>",
        "LEGACY      | InvalidBoundingBoxException     | <f:BBOX><f:PropertyName>GEOM</f:PropertyName><gml:Box><gml:coordinates>2,45 5,50 6,51</gml:coordinates></gml:Box></f:BBOX>",
        "VERSION_1_1 | InvalidFilterException          | <f:DWithin><f:PropertyName>GEOM</f:PropertyName><gml:Point><gml:pos>2 45</gml:pos></gml:Point><f:Distance units=\"furlong\">1</f:Distance></f:DWithin>",
        "VERSION_1_1 | UnknownCoordinateSystemException | <f:BBOX><gml:Envelope srsName=\"EPSG:999999\"><gml:lowerCorner>2 45</gml:lowerCorner><gml:upperCorner>5 50</gml:upperCorner></gml:Envelope></f:BBOX>",
        "VERSION_1_1 | MixedContentException           | <f:PropertyIsEqualTo><f:PropertyName>NAME</f:PropertyName><f:Literal>Par<f:Literal/>is</f:Literal></f:PropertyIsEqualTo>",
        "VERSION_2_0 | MixedContentException           | <f:PropertyIsNull><f:ValueReference>NA<f:X/>ME</f:ValueReference></f:PropertyIsNull>",
        "VERSION_1_1 | InvalidOperandException         | <f:PropertyIsEqualTo><f:PropertyName>NAME</f:PropertyName><gml:Point><gml:pos>2 45</gml:pos></gml:Point></f:PropertyIsEqualTo>",
        "VERSION_1_1 | InvalidOperandException         | <f:Intersects><f:PropertyName>NAME</f:PropertyName><gml:Point><gml:pos>2 45</gml:pos></gml:Point></f:Intersects>",
        "VERSION_1_1 | InvalidFilterException          | <f:Intersects><f:PropertyName>GEOM</f:PropertyName><gml:Polygon><gml:exterior><gml:LinearRing><gml:posList>2 45 3 45 3 46</gml:posList></gml:LinearRing></gml:exterior></gml:Polygon></f:Intersects>",
    })
    void refusesBadFilters(final FilterVersion version, final String exception, final String body) throws Exception
    {
        // Every row parses against Cities, and only parse sits inside assertThrows, so each
        // refusal happens while parsing. PropertyIsNil is refused under VERSION_1_1 though a
        // VERSION_2_0 row above accepts it; an And with one child, two top-level predicates, an
        // unclosed ring of three positions and a unit of furlong are refused too. A BBOX whose
        // lower corner 5 50 lies above its upper corner 2 45, or whose corner has three numbers,
        // raises InvalidBoundingBoxException.
        final IWFSFeatureTypeExtended cities = s_provider.getFeatureType("Cities").get();
        // The exception column holds a simple class name resolved in this class's package, so
        // every expected exception must live in com.zalberio.midev.wfs.request.parser; any other
        // name fails with ClassNotFoundException.
        final Class<?> expected = Class.forName(getClass().getPackageName() + "." + exception);

        // Any Throwable is caught and its exact class compared on the next line, so a subclass of
        // the expected exception fails the row, where assertThrows with the expected class would
        // accept it.
        final Throwable thrown = assertThrows(Throwable.class, () -> parse(cities, version, body));
        assertEquals(expected, thrown.getClass(), () -> thrown.toString());
    }

    @Test
    void readsTheFilterThroughItsEndInAQuery()
    {
        final String xml = "<wfs:Query xmlns:wfs=\"http://www.opengis.net/wfs/2.0\" xmlns:fes=\"http://www.opengis.net/fes/2.0\">"
                + "<fes:Filter><fes:ResourceId rid=\"sam-Cities-2\"/></fes:Filter><fes:SortBy/></wfs:Query>";
        final IXmlReader reader = reader(xml);
        // The reader is moved inside Query, so parsing starts on the fes:Filter start tag.
        reader.readStartElement("Query", "http://www.opengis.net/wfs/2.0");

        // The returned filter is not used; only the reader's position afterwards is checked.
        new XmlFilterParser(s_provider.getFeatureType("Cities").get(), FilterVersion.VERSION_2_0).parse(reader);
        // The reader must stand on the next sibling, SortBy, so the parser consumed Filter's end
        // tag and nothing past it.
        assertTrue(reader.isStartElement("SortBy", "http://www.opengis.net/fes/2.0"));
        // a Filter of another encoding's namespace is not a filter of this one
        assertThrows(InvalidFilterException.class, () -> new XmlFilterParser(s_provider.getFeatureType("Cities").get(),
                FilterVersion.VERSION_1_1).parse(reader("<Filter xmlns=\"http://www.opengis.net/fes/2.0\"/>")));
    }

    @Test
    void readsDateTimeLiteralsWithAnOffsetInUtc()
    {
        final TimeZone zone = TimeZone.getDefault();
        // With a default zone other than UTC, results that equal the UTC clock time show that the
        // conversion does not pass through the JVM zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        try
        {
            // Z keeps 20:25:18, while -05:00 adds five hours: 20:25:18 + 5 h = 01:25:18 on the
            // next day, the 27th.
            assertEquals("2004-04-26T20:25:18", new UnparsedLiteralValueExpression("2004-04-26T20:25:18Z").parse(AttributeType.DATE_TIME).toString());
            assertEquals("2004-04-27T01:25:18", new UnparsedLiteralValueExpression("2004-04-26T20:25:18-05:00").parse(AttributeType.DATE_TIME).toString());
        }
        finally
        {
            // The zone is restored in finally, so it is reset even when an assertion fails and
            // later tests in the same JVM see the old default.
            TimeZone.setDefault(zone);
        }
    }

    private static IWfsFilter parse(final IWFSFeatureTypeExtended featureType, final FilterVersion version, final String body)
    {
        // The f prefix is bound to the version's filter namespace, so one body runs under any
        // FilterVersion; gml and gml32 are declared here for geometries.
        final String xml = "<f:Filter xmlns:f=\"" + FilterVersion.filterVersionNamespace(version)
                + "\" xmlns:gml=\"http://www.opengis.net/gml\" xmlns:gml32=\"http://www.opengis.net/gml/3.2\">"
                + body + "</f:Filter>";
        // Exceptions from parse reach the caller unwrapped, which refusesBadFilters depends on.
        return new XmlFilterParser(featureType, version).parse(reader(xml));
    }

    private static IXmlReader reader(final String xml)
    {
        return new XmlReaderImpl(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), false);
    }
}
