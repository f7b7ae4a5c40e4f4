/*
 * Loads the cities named table from its descriptor and searches it through ExpressionFilter with
 * where, select, order and paging arguments. Expression trees are built by hand from
 * ExpressionFactory, and keys drains a cursor into its key strings and closes it. Other tests
 * check bounding-box intersection in the table's system and in another one, counting with the same
 * shape as NoResultFilter, errors for unknown columns, and load errors that name the file, row and
 * column.
 */
package com.zalberio.midev.tabledepot;

import static com.zalberio.midev.language.misql.ExpressionFactory.createFunctionExpression;
import static com.zalberio.midev.language.misql.ExpressionFactory.createIdentifierExpression;
import static com.zalberio.midev.language.misql.ExpressionFactory.createListExpression;
import static com.zalberio.midev.language.misql.ExpressionFactory.createLiteralValueExpression;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.feature.AttributeNotFoundException;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.KeyType;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.OrderBySpecification;
import com.zalberio.midev.language.misql.function.aggregation.CountFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.IntersectsFunctionExpression;
import com.zalberio.midev.persistence.gml.GmlCoordSysFormat;
import com.zalberio.midev.util.OrderByDirection;
import com.zalberio.midev.wfs.filter.ExpressionFilter;
import com.zalberio.midev.wfs.filter.NoResultFilter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableSearchTest
{
    /**
     * Loaded again for each test instance, so searches in one test cannot affect another.
     */
    private final ITable m_table = load();

    private static ITable load()
    {
        try
        {
            // cities.xml is read from the class's own package on the classpath.
            return new TableDepot().load(Paths.get(TableSearchTest.class.getResource("cities.xml").toURI()));
        }
        catch (final java.net.URISyntaxException e)
        {
            // The checked exception is wrapped so that load can be called from a field
            // initializer.
            throw new IllegalStateException(e);
        }
    }

    /** The keys of the cursor's features, and the cursor closed. */
    private static List<String> keys(final ICursor cursor)
    {
        final List<String> keys = new ArrayList<>();
        // The cursor is closed even if next throws. Only the rows after the current position are
        // collected, which lets tests read a few rows first and then check the rest.
        try (cursor)
        {
            while (cursor.next())
            {
                keys.add(cursor.getCurrent().getKey().toString());
            }
        }
        return keys;
    }

    @Test
    void loadsTheNamedTableAndFindsFeaturesByKey()
    {
        // The table declares its keys explicitly.
        assertEquals(KeyType.EXPLICIT, m_table.getMetadata().getPrimaryKeyMetadata().getKeyType());
        final Envelope envelope = m_table.getMetadata().getEnvelope();
        assertEquals(-3.7, envelope.getLowerLeft().getX());
        assertEquals(52.52, envelope.getUpperRight().getY());

        // as ParserSupport builds it for FEATUREID / RESOURCEID
        final IExpression expression = createIdentifierExpression("IN");
        // The IN tree matches MI_Key against the list "5", "1", "9". Rows come back in table
        // order, not list order: key 1 first, then key 5, and key 9 matches nothing.
        expression.getChildren().add(createIdentifierExpression("MI_Key"));
        final IExpression list = createListExpression();
        expression.getChildren().add(list);
        for (final String id : new String[] { "5", "1", "9" })
        {
            list.getChildren().add(createLiteralValueExpression(id));
        }
        // Null select and order lists mean all columns in table order, and -1 for both paging
        // arguments means no limit and no offset.
        final ICursor cursor = new ExpressionFilter(expression).search(m_table, null, null, -1, -1);
        // All five columns come back, since no select list was given.
        assertEquals(5, cursor.getMetadata().getAttributeDefinitions().size());
        assertTrue(cursor.next());
        assertEquals("1", cursor.getCurrent().getKey().toString());
        // Attribute names are matched without regard to case: both "pop" and "POP" resolve.
        assertEquals(2100000, cursor.getCurrent().getInt("pop"));
        assertEquals(48.86, cursor.getCurrent().getFeatureGeometry("GEOM").getGeometry().getCoordinate().y);
        assertTrue(cursor.next());
        assertTrue(cursor.getCurrent().isNull("POP"));
        // After keys 1 and 5 no rows remain, so key 9 is absent.
        assertEquals(List.of(), keys(cursor));
    }

    @Test
    void intersectsRectanglesInTheTableOrAnotherSystem()
    {
        final List<ColumnSpecification> selectList = List.of(
                new ColumnSpecification(createIdentifierExpression("name"), "CityName"));
        // A rectangle from longitude 0 to 12 and latitude 44 to 50 in WGS84.
        final ICursor cursor = new ExpressionFilter(intersects("EPSG:4326", 0, 44, 12, 50))
                .search(m_table, selectList, null, -1, -1);
        final IAttributeDefinition definition = cursor.getMetadata().getAttributeDefinitions().get(0);
        assertEquals("CityName", definition.getName());
        // The aliased column keeps a width of 10.
        assertEquals(10, definition.getWidth());
        assertTrue(cursor.next());
        assertEquals("Paris", cursor.getCurrent().getString("CityName"));
        // Paris is consumed by the previous next, so the rest is keys 2 and 4.
        assertEquals(List.of("2", "4"), keys(cursor));

        // lon 0 to 5, lat 44 to 50 in web mercator metres
        assertEquals(List.of("1", "2"), keys(new ExpressionFilter(intersects("EPSG:3857", 0, 5465442, 556597, 6446276))
                .search(m_table, selectList, null, -1, -1)));
    }

    /** As ParserSupport.createBoundingBoxFilter builds it. */
    private IExpression intersects(final String srsName, final double x1, final double y1, final double x2,
            final double y2)
    {
        // The first signature of the intersects function is used, taking the geometry column and a
        // rectangle.
        final IExpression expression = createFunctionExpression(IntersectsFunctionExpression.getMapInfoSQLFunctionSignatures()[0]);
        expression.getChildren().add(createIdentifierExpression("GEOM"));
        // The rectangle carries the system parsed from srsName, so a search can compare it with
        // the table's geometries in another system.
        final GeometryFactory factory = new GeometryFactory(SpatialInfo.create(GmlCoordSysFormat.forSrsName(srsName).parse(srsName)));
        expression.getChildren().add(createLiteralValueExpression(
                factory.newRectangle(new DirectPosition(x1, y1), new DirectPosition(x2, y2))));
        return expression;
    }

    @Test
    void ordersByTwoKeysWithNullsFirstAscendingThenPages()
    {
        final List<OrderBySpecification> orderBy = List.of(
                new OrderBySpecification(createIdentifierExpression("COUNTRY"), OrderByDirection.ASCENDING),
                new OrderBySpecification(createIdentifierExpression("POP"), OrderByDirection.DESCENDING));
        // A filter with no expression matches every row.
        final ExpressionFilter filter = new ExpressionFilter();
        // Full ordering, with nulls first in the ascending key.
        assertEquals(List.of("3", "4", "6", "5", "1", "2"), keys(filter.search(m_table, null, orderBy, -1, -1)));
        // Reading the arguments as a count of 3 and a start of 1: the first row, key 3, is
        // skipped, and the next three rows are returned.
        assertEquals(List.of("4", "6", "5"), keys(filter.search(m_table, null, orderBy, 3, 1)));
        // With POP ascending, key 5, whose POP is null, comes first, and the count of 2 stops the
        // result after key 2.
        assertEquals(List.of("5", "2"), keys(filter.search(m_table, null, List.of(
                new OrderBySpecification(createIdentifierExpression("POP"), OrderByDirection.ASCENDING)), 2, -1)));
    }

    @Test
    void countsEveryMatchingRowInTheShapeOfNoResultFilter()
    {
        // The select list holds only a count, which gives one row with one INTEGER column.
        final List<ColumnSpecification> selectList = List.of(new ColumnSpecification(
                createFunctionExpression(CountFunctionExpression.getMapInfoSQLFunctionSignature())));
        final IExpression where = createIdentifierExpression("=");
        where.getChildren().add(createIdentifierExpression("COUNTRY"));
        where.getChildren().add(createLiteralValueExpression("FR"));
        // Both searches get the same paging arguments (1, 1), yet the count still covers every
        // matching row: 2 rows with COUNTRY "FR", and 0 for NoResultFilter.
        final ICursor[] cursors = {
                new ExpressionFilter(where).search(m_table, selectList, null, 1, 1),
                new NoResultFilter().search(m_table, selectList, null, 1, 1) };
        final int[] counts = { 2, 0 };
        for (int i = 0; i < cursors.length; i++)
        {
            final IAttributeDefinition definition = cursors[i].getMetadata().getAttributeDefinitions().get(0);
            assertEquals("count", definition.getName());
            assertEquals(AttributeType.INTEGER, definition.getDataType());
            assertTrue(cursors[i].next());
            assertEquals(counts[i], cursors[i].getCurrent().getInt("count"));
            // There is exactly one count row, so nothing is left after it.
            assertEquals(List.of(), keys(cursors[i]));
        }
    }

    @Test
    void unknownColumnFailsWhenTheSearchIsMade()
    {
        final IExpression where = createIdentifierExpression("IS NULL");
        where.getChildren().add(createIdentifierExpression("NOPE"));
        // The false literal comes first in the AND, yet the unknown column still fails the search,
        // so column names are checked even where evaluation could stop early.
        final IExpression never = createIdentifierExpression("AND");
        never.getChildren().add(createLiteralValueExpression(false));
        never.getChildren().add(where);
        assertThrows(AttributeNotFoundException.class,
                () -> new ExpressionFilter(never).search(m_table, null, null, -1, -1));
        // An unknown column in the select list also fails when the search is made.
        assertThrows(AttributeNotFoundException.class, () -> new ExpressionFilter().search(m_table,
                List.of(new ColumnSpecification(createIdentifierExpression("NOPE"))), null, -1, -1));
    }

    @Test
    void loadErrorsNameTheFileRowAndColumn(@TempDir final Path folder) throws Exception
    {
        // The descriptor is copied into a temporary folder. Each case then rewrites cities.csv
        // beside the copy, and the load error must name both files and the given detail.
        final Path resource = folder.resolve("t.xml");
        Files.writeString(resource, Files.readString(Paths.get(getClass().getResource("cities.xml").toURI())));
        final String header = "ID,NAME,COUNTRY,POP,GEOM\n";
        // Cases: a row with too few fields, a COUNTRY value that is refused, a POP that is not a
        // number, broken WKT, an empty ID, and headers with an extra or a missing column. Data
        // rows are counted from 1 after the header.
        final String[][] cases = {
                { header + "1,Paris,FR,2100000,POINT (2 48)\n2,Lyon,FR\n", "row 2 has 3 fields" },
                { header + "1,Paris,FRA,1,\n", "row 1, column COUNTRY" },
                { header + "1,Paris,FR,many,\n", "row 1, column POP" },
                { header + "1,Paris,FR,1,POINT (2\n", "row 1, column GEOM" },
                { header + ",Paris,FR,1,\n", "row 1, column ID" },
                { "ID,NAME,COUNTRY,POP,GEOM,AREA\n", "AREA" },
                { "ID,NAME,COUNTRY,GEOM\n", "POP" } };
        for (final String[] testCase : cases)
        {
            Files.writeString(folder.resolve("cities.csv"), testCase[0]);
            final String message = assertThrows(IllegalArgumentException.class,
                    () -> new TableDepot().load(resource)).getMessage();
            assertTrue(message.contains("t.xml") && message.contains("cities.csv") && message.contains(testCase[1]),
                    message);
        }
    }
}
