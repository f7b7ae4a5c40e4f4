/*
 * Builds an InMemoryTable from an XML resource file and the CSV data file beside it. load parses
 * the resource with a namespace-aware DOM parser that disallows DOCTYPE declarations. It turns
 * each mi:Column into an attribute definition, checks the geometry and key columns against those
 * definitions, then reads the CSV rows into keyed features. The geometry column's spatial info is
 * read before the columns because readColumn attaches it to that column. Problems surface as
 * IllegalArgumentException prefixed with the resource path, plus the CSV name for data errors. A
 * parser configuration failure is the exception; it becomes IllegalStateException.
 */
package com.zalberio.midev.tabledepot;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.KeyType;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.impl.Key;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.FeatureUtilities;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.persistence.gml.GmlCoordSysFormat;
import com.zalberio.midev.repository.Repository;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.csv.DuplicateHeaderMode;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Loads the in-memory table that a mi:NamedTable resource file describes:
 * <pre>
 * &lt;mi:NamedTable xmlns:mi="http://www.zalberio.com/midev/repository"&gt;
 *   &lt;mi:DataFile&gt;cities.csv&lt;/mi:DataFile&gt;              (beside the resource; header row)
 *   &lt;mi:KeyColumn&gt;ID&lt;/mi:KeyColumn&gt;                   (optional)
 *   &lt;mi:GeometryColumn coordSys="EPSG:4326"&gt;GEOM&lt;/mi:GeometryColumn&gt;  (optional; WKT)
 *   &lt;mi:Columns&gt;
 *     &lt;mi:Column name="ID" type="INTEGER"/&gt;
 *     &lt;mi:Column name="NAME" type="STRING" width="40"/&gt;
 *     &lt;mi:Column name="GEOM" type="FEATURE_GEOMETRY"/&gt;
 *   &lt;/mi:Columns&gt;
 * &lt;/mi:NamedTable&gt;
 * </pre>
 * Types are AttributeType names. The CSV file is UTF-8 with a header row naming the columns (in
 * any order, without regard to case); an empty field is null, other values are in their XML Schema
 * lexical forms (binary in Base64) and geometries are WKT, x being easting or longitude. Without a
 * key column the features are keyed by their row number, counted from 1.
 */
public final class TableDepot
{
    /** @throws IllegalArgumentException naming the file and the cause when it cannot be loaded */
    public ITable load(final Path resourceFile)
    {
        final Element root = readResource(resourceFile);
        // text returns null for a blank element too, so an empty mi:DataFile fails here as if it
        // were missing.
        final String dataFile = text(root, "DataFile");
        if (dataFile == null)
        {
            throw fail(resourceFile, "mi:DataFile is missing");
        }

        final List<IAttributeDefinition> definitions = new ArrayList<>();
        final Element geometryColumn = child(root, "GeometryColumn");
        final String geometryName = geometryColumn != null ? geometryColumn.getTextContent().trim() : null;
        // Read before the columns, because readColumn needs the spatial info to attach it to the
        // geometry column.
        final SpatialInfo spatialInfo = geometryColumn != null ? readSpatialInfo(resourceFile, geometryColumn) : null;
        final Element columns = child(root, "Columns");
        // Only mi:Column elements in the repository namespace count. Whitespace, comments and
        // other elements are skipped, and a missing mi:Columns leaves the list empty, which fails
        // below.
        for (Node node = columns != null ? columns.getFirstChild() : null; node != null; node = node.getNextSibling())
        {
            if (isElement(node, "Column"))
            {
                definitions.add(readColumn(resourceFile, (Element)node, geometryName, spatialInfo));
            }
        }
        if (definitions.isEmpty())
        {
            throw fail(resourceFile, "no mi:Columns/mi:Column is given");
        }
        final AttributeDefinitionCollection collection = new AttributeDefinitionCollection(definitions);
        for (final IAttributeDefinition definition : definitions)
        {
            // The collection gives one definition per name, so when the lookup returns a different
            // object, another column has a name that matches this one.
            if (collection.get(definition.getName()) != definition)
            {
                throw fail(resourceFile, "column " + definition.getName() + " is given twice");
            }
        }
        // readColumn already ties FEATURE_GEOMETRY to the geometry name in both directions; this
        // catches a mi:GeometryColumn that names no column at all.
        if (geometryName != null && collection.get(geometryName) == null)
        {
            throw fail(resourceFile, "the geometry column " + geometryName + " is not among the columns");
        }

        final String keyName = text(root, "KeyColumn");
        final PrimaryKeyMetadata primaryKey;
        if (keyName == null)
        {
            primaryKey = new PrimaryKeyMetadata(KeyType.NONE, null);
        }
        else if (collection.get(keyName) == null)
        {
            throw fail(resourceFile, "the key column " + keyName + " is not among the columns");
        }
        else
        {
            // Stores the name as the column declares it, which is what readRows later looks up.
            primaryKey = new PrimaryKeyMetadata(KeyType.EXPLICIT, collection.get(keyName).getName());
        }

        // The data file path is resolved against the resource's directory; an absolute path is
        // used as it stands.
        final Path csvFile = resourceFile.resolveSibling(dataFile);
        final List<IFeature> rows = readRows(resourceFile, csvFile, collection, primaryKey, spatialInfo);
        return new InMemoryTable(collection, primaryKey, rows);
    }

    private static Element readResource(final Path resourceFile)
    {
        final Element root;
        try
        {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // A document with a DOCTYPE declaration then fails to parse, and is reported through
            // the SAXException branch.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setXIncludeAware(false);
            factory.setExpandEntityReferences(false);
            root = factory.newDocumentBuilder().parse(resourceFile.toFile()).getDocumentElement();
        }
        catch (final ParserConfigurationException e)
        {
            // A configuration failure does not depend on the file, so it is not reported as a bad
            // argument.
            throw new IllegalStateException(e);
        }
        catch (final SAXException | IOException e)
        {
            throw new IllegalArgumentException(resourceFile + ": " + e.getMessage(), e);
        }
        // The root must be NamedTable in the repository namespace; the prefix used in the file
        // does not matter.
        if (!isElement(root, "NamedTable"))
        {
            throw fail(resourceFile, "the root element is not mi:NamedTable");
        }
        return root;
    }

    private static SpatialInfo readSpatialInfo(final Path resourceFile, final Element geometryColumn)
    {
        // getAttribute returns an empty string for a missing attribute, so a missing and a blank
        // coordSys both fail below.
        final String coordSysName = geometryColumn.getAttribute("coordSys").trim();
        if (coordSysName.isEmpty())
        {
            throw fail(resourceFile, "mi:GeometryColumn has no coordSys");
        }
        try
        {
            // The format is chosen from the srs name, and then that same name is parsed with it.
            final CoordSys coordSys = GmlCoordSysFormat.forSrsName(coordSysName).parse(coordSysName);
            return SpatialInfo.create(coordSys);
        }
        catch (final RuntimeException e)
        {
            throw new IllegalArgumentException(String.format("%s: unknown coordinate system '%s'", resourceFile,
                    coordSysName), e);
        }
    }

    private static IAttributeDefinition readColumn(final Path resourceFile, final Element column,
            final String geometryName, final SpatialInfo spatialInfo)
    {
        final String name = column.getAttribute("name").trim();
        final String typeName = column.getAttribute("type").trim();
        // A missing width attribute gives an empty string, which becomes width 0 below.
        final String widthText = column.getAttribute("width").trim();
        if (name.isEmpty())
        {
            throw fail(resourceFile, "a mi:Column has no name");
        }
        final AttributeType type;
        final int width;
        try
        {
            // valueOf needs the exact enum name, and fails on an empty type. NumberFormatException
            // is an IllegalArgumentException, so one catch covers both the type and the width.
            type = AttributeType.valueOf(typeName);
            width = widthText.isEmpty() ? 0 : Integer.parseInt(widthText);
        }
        catch (final IllegalArgumentException e)
        {
            throw new IllegalArgumentException(String.format("%s: column %s: bad type '%s' or width '%s'",
                    resourceFile, name, typeName, widthText), e);
        }
        if (width < 0)
        {
            throw fail(resourceFile, "column " + name + ": negative width");
        }
        // With no mi:GeometryColumn, geometryName is null and equalsIgnoreCase returns false, so
        // any FEATURE_GEOMETRY column then fails the check below.
        final boolean isGeometryColumn = name.equalsIgnoreCase(geometryName);
        if ((type == AttributeType.FEATURE_GEOMETRY) != isGeometryColumn)
        {
            throw fail(resourceFile, "column " + name + ": a geometry column must be the mi:GeometryColumn, and the"
                    + " mi:GeometryColumn a FEATURE_GEOMETRY column");
        }
        // Only the geometry column carries spatial info.
        return AttributeDefinitionFactory.createAttributeDefinition(name, type, width,
                isGeometryColumn ? spatialInfo : null);
    }

    private static List<IFeature> readRows(final Path resourceFile, final Path csvFile,
            final AttributeDefinitionCollection definitions, final PrimaryKeyMetadata primaryKey,
            final SpatialInfo spatialInfo)
    {
        // All rows share one metadata built from the checked definitions.
        final FeatureMetadata metadata = new FeatureMetadata(definitions);
        // It is null only without a mi:GeometryColumn, and then readColumn has already rejected
        // every FEATURE_GEOMETRY column, so readValue never uses it while null.
        final GeometryFactory geometryFactory = spatialInfo != null ? new GeometryFactory(spatialInfo) : null;
        final WKTReader wktReader = new WKTReader();
        final String where = resourceFile + ": " + csvFile.getFileName();
        // setHeader with no names takes the first record as the header, setSkipHeaderRecord keeps
        // it out of the data rows, and DISALLOW makes parsing fail on repeated header names.
        final CSVFormat format = CSVFormat.DEFAULT.builder()
                .setHeader()
                .setSkipHeaderRecord(true)
                .setDuplicateHeaderMode(DuplicateHeaderMode.DISALLOW)
                .build();
        final List<IFeature> rows = new ArrayList<>();
        // Try-with-resources closes the parser first and the reader after it.
        try (Reader reader = Files.newBufferedReader(csvFile, StandardCharsets.UTF_8);
                CSVParser parser = openCsv(where, format, reader))
        {
            final int[] fields = headerFields(where, parser.getHeaderNames(), definitions);
            // The key branch below runs only when indexOf finds the configured key column;
            // otherwise rows are keyed by number.
            final int keyIndex = definitions.indexOf(primaryKey.getColumnName());
            // Counts data rows from 1, not counting the header, for both messages and row-number
            // keys.
            int rowNumber = 0;
            for (final CSVRecord record : parser)
            {
                rowNumber++;
                // headerFields has matched every header field to exactly one column, so each row
                // must have exactly one field per column.
                if (record.size() != fields.length)
                {
                    throw new IllegalArgumentException(String.format("%s: row %d has %d fields, not %d", where,
                            rowNumber, record.size(), fields.length));
                }
                final Feature row = new Feature(metadata);
                for (int i = 0; i < fields.length; i++)
                {
                    // fields maps column order to CSV order: with columns ID,NAME and header
                    // NAME,ID, fields is {1,0}, so column 0 reads field 1.
                    final String text = record.get(fields[i]);
                    // An empty field is left unset, which stands for null.
                    if (!text.isEmpty())
                    {
                        row.setValue(i, readValue(where, rowNumber, definitions.get(i), text, geometryFactory, wktReader));
                    }
                }
                if (keyIndex >= 0)
                {
                    // The key value is converted to text. An empty key field yields null here and
                    // is rejected.
                    final String key = (String)FeatureUtilities.convert(row.getValue(primaryKey.getColumnName()),
                            AttributeType.STRING);
                    if (key == null)
                    {
                        throw new IllegalArgumentException(String.format("%s: row %d, column %s: the key is empty",
                                where, rowNumber, primaryKey.getColumnName()));
                    }
                    row.setKey(new Key(key));
                }
                else
                {
                    row.setKey(new Key(String.valueOf(rowNumber)));
                }
                rows.add(row);
            }
        }
        catch (final IOException | UncheckedIOException e)
        {
            throw new IllegalArgumentException(where + ": cannot be read: " + e.getMessage(), e);
        }
        return rows;
    }

    private static CSVParser openCsv(final String where, final CSVFormat format, final Reader reader)
            throws IOException
    {
        try
        {
            // Parsing reads the header here, so header errors such as a repeated name are raised
            // here and prefixed with the file names.
            return format.parse(reader);
        }
        catch (final IllegalArgumentException e)
        {
            throw new IllegalArgumentException(where + ": " + e.getMessage(), e);
        }
    }

    /** For each column, the index of its field in the header. */
    private static int[] headerFields(final String where, final List<String> header,
            final AttributeDefinitionCollection definitions)
    {
        final int[] fields = new int[definitions.size()];
        // -1 marks a column that no header field has claimed yet.
        Arrays.fill(fields, -1);
        for (int field = 0; field < header.size(); field++)
        {
            final int index = definitions.indexOf(header.get(field));
            // A header field that matches no column, or a column already claimed by an earlier
            // field, is an error.
            if (index < 0 || fields[index] >= 0)
            {
                throw new IllegalArgumentException(String.format("%s: column %s of the header is not described or given twice",
                        where, header.get(field)));
            }
            fields[index] = field;
        }
        // Every column must appear in the header: with columns ID,NAME,GEOM and header ID,NAME,
        // GEOM stays -1 and fails.
        for (int index = 0; index < fields.length; index++)
        {
            if (fields[index] < 0)
            {
                throw new IllegalArgumentException(String.format("%s: column %s is not in the header", where,
                        definitions.get(index).getName()));
            }
        }
        return fields;
    }

    private static Object readValue(final String where, final int rowNumber, final IAttributeDefinition definition,
            final String text, final GeometryFactory geometryFactory, final WKTReader wktReader)
    {
        final String column = definition.getName();
        // Width 0 means no limit. The length is counted in Java chars, and the check sits outside
        // the try below so its message is not wrapped again.
        if (definition.getDataType() == AttributeType.STRING && definition.getWidth() > 0
                && text.length() > definition.getWidth())
        {
            throw new IllegalArgumentException(String.format("%s: row %d, column %s: the value is longer than %d",
                    where, rowNumber, column, definition.getWidth()));
        }
        try
        {
            if (definition.getDataType() == AttributeType.FEATURE_GEOMETRY)
            {
                // WKT is parsed first, then the factory builds the geometry with the column's
                // spatial info.
                return geometryFactory.create(wktReader.read(text));
            }
            return FeatureUtilities.convert(text, definition.getDataType());
        }
        catch (final ParseException | IllegalArgumentException e)
        {
            throw new IllegalArgumentException(String.format("%s: row %d, column %s: '%s' cannot be read: %s", where,
                    rowNumber, column, text, e.getMessage()), e);
        }
    }

    /** The trimmed text of the child element, null when there is none or it is blank. */
    private static String text(final Element parent, final String name)
    {
        final Element child = child(parent, name);
        // A missing child is treated like blank text.
        final String text = child != null ? child.getTextContent().trim() : "";
        return text.isEmpty() ? null : text;
    }

    private static Element child(final Element parent, final String name)
    {
        // Only the first matching child is used; later ones with the same name are ignored.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (isElement(node, name))
            {
                return (Element)node;
            }
        }
        return null;
    }

    private static boolean isElement(final Node node, final String name)
    {
        // Matches on namespace and local name together, so a same-named element in another
        // namespace is ignored.
        return node.getNodeType() == Node.ELEMENT_NODE && Repository.NAMESPACE.equals(node.getNamespaceURI())
                && name.equals(node.getLocalName());
    }

    /**
     * Returns the exception rather than throwing it, so callers write throw fail(...) and the
     * compiler sees each branch end.
     */
    private static IllegalArgumentException fail(final Path resourceFile, final String message)
    {
        return new IllegalArgumentException(resourceFile + ": " + message);
    }
}
