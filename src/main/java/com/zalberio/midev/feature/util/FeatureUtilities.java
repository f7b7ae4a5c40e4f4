/*
 * Converts feature values between attribute types and derives collection envelopes. convert is the
 * single conversion path behind Feature's typed getters: it passes through values already of the
 * target class, turns anything into text for STRING, narrows or widens numbers, parses text with
 * XmlConvert or Base64, and rejects the rest. getEnvelope finds the default geometry by scanning
 * the definitions, then folds each feature's geometry envelope into one bounding box.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollectionMetadata;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.xml.XmlConvert;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.Optional;

import org.apache.commons.codec.binary.Base64;

public final class FeatureUtilities
{
    private FeatureUtilities() { }

    /** The name of the first geometry attribute, or null. */
    public static String getDefaultGeometryName(final AttributeDefinitionCollection definitions)
    {
        // Definitions are scanned in their declared order, so with geometry attributes "a" then
        // "b" the default is "a".
        for (final IAttributeDefinition definition : definitions)
        {
            if (definition.getDataType() == AttributeType.FEATURE_GEOMETRY)
            {
                return definition.getName();
            }
        }
        return null;
    }

    /**
     * Gives an empty Optional when the metadata's envelope is null.
     */
    public static Optional<Envelope> getEnvelope(final IFeatureCollectionMetadata metadata)
    {
        return Optional.ofNullable(metadata.getEnvelope());
    }

    /**
     * The union of the envelopes of the features' default geometries (see getDefaultGeometryName);
     * null when the attributes have no geometry or no feature has a geometry that is not empty.
     */
    public static Envelope getEnvelope(final Iterable<? extends IFeature> features,
            final AttributeDefinitionCollection definitions)
    {
        final String geometryName = getDefaultGeometryName(definitions);
        // Without a geometry attribute, no feature is read at all.
        if (geometryName == null)
        {
            return null;
        }
        Envelope union = null;
        for (final IFeature feature : features)
        {
            // The value is read through the typed getter, so a stored value that is not a geometry
            // is converted or makes this method throw IllegalArgumentException.
            final IFeatureGeometry geometry = feature.getFeatureGeometry(geometryName);
            final Envelope envelope = geometry != null ? geometry.getEnvelope() : null;
            // Null geometries, null envelopes and empty envelopes are skipped and do not widen the
            // result.
            if (envelope == null || envelope.isEmpty())
            {
                continue;
            }
            if (union == null)
            {
                // The first usable envelope is taken as it is, and its spatial info is carried
                // into every later union.
                union = envelope;
            }
            else
            {
                // Takes the componentwise minimum of the lower-left corners and the maximum of the
                // upper-right ones: the union of (0,0)-(2,2) and (1,-1)-(3,1) is (0,-1)-(3,2).
                union = new Envelope(
                        Math.min(union.getLowerLeft().getX(), envelope.getLowerLeft().getX()),
                        Math.min(union.getLowerLeft().getY(), envelope.getLowerLeft().getY()),
                        Math.max(union.getUpperRight().getX(), envelope.getUpperRight().getX()),
                        Math.max(union.getUpperRight().getY(), envelope.getUpperRight().getY()),
                        union.getSpatialInfo());
            }
        }
        // Null when the features were empty or none had a usable geometry.
        return union;
    }

    /**
     * A value as the boxed class of the type (Boolean, Byte, Short, Integer, Long, Float, Double
     * for DOUBLE and DBASE_DECIMAL, Character, String, byte[], LocalDate, LocalTime,
     * LocalDateTime, OffsetDateTime, Duration, IFeatureGeometry). Text is parsed in its XML Schema
     * lexical form (binary as Base64), numbers are converted between the numeric types, and any
     * value becomes text in its lexical form (a geometry as WKT). Null stays null.
     *
     * @throws IllegalArgumentException when the value cannot be converted
     */
    public static Object convert(final Object value, final AttributeType type)
    {
        // Checked first so a value already of the target class comes back unchanged, without a
        // round trip through text.
        if (value == null || isOfType(value, type))
        {
            return value;
        }
        // Tested before the numeric and text branches, so any non-null value, a number or geometry
        // included, becomes text rather than failing.
        if (type == AttributeType.STRING)
        {
            return toText(value);
        }
        // Only Number sources reach numeric targets here; a Boolean asked for as INTEGER, or any
        // Number asked for as BOOLEAN, falls through to the final exception.
        if (value instanceof Number && isNumeric(type))
        {
            return convertNumber((Number)value, type);
        }
        if (value instanceof String)
        {
            try
            {
                // Any runtime failure while parsing is rewrapped with the text and the target
                // type. Types that parse does not handle, such as FEATURE_GEOMETRY, RASTER and
                // STYLE, also end up here.
                return parse((String)value, type);
            }
            catch (final RuntimeException e)
            {
                throw new IllegalArgumentException(String.format("'%s' is not a valid %s value", value, type), e);
            }
        }
        // Reached by mismatches that are neither text nor numeric, such as a LocalDate asked for
        // as INTEGER or a Number asked for as CHAR.
        throw new IllegalArgumentException(String.format("A %s cannot be converted to %s",
                value.getClass().getSimpleName(), type));
    }

    private static boolean isOfType(final Object value, final AttributeType type)
    {
        // Maps each type to the one Java class convert produces for it. RASTER and STYLE have no
        // class, so no value ever matches them.
        switch (type)
        {
            case BOOLEAN: return value instanceof Boolean;
            case BYTE: return value instanceof Byte;
            case SHORT_INTEGER: return value instanceof Short;
            case INTEGER: return value instanceof Integer;
            case LONG_INTEGER: return value instanceof Long;
            case FLOAT: return value instanceof Float;
            case DOUBLE:
            case DBASE_DECIMAL: return value instanceof Double;
            case CHAR: return value instanceof Character;
            case STRING: return value instanceof String;
            case BINARY: return value instanceof byte[];
            case DATE: return value instanceof LocalDate;
            case TIME: return value instanceof LocalTime;
            case DATE_TIME: return value instanceof LocalDateTime;
            case DATE_TIME_ZONE: return value instanceof OffsetDateTime;
            case TIMESPAN: return value instanceof Duration;
            case FEATURE_GEOMETRY: return value instanceof IFeatureGeometry;
            default: return false;
        }
    }

    /**
     * BOOLEAN and CHAR are not numeric, so numbers are never converted to them.
     */
    private static boolean isNumeric(final AttributeType type)
    {
        switch (type)
        {
            case BYTE:
            case SHORT_INTEGER:
            case INTEGER:
            case LONG_INTEGER:
            case FLOAT:
            case DOUBLE:
            case DBASE_DECIMAL:
                return true;
            default:
                return false;
        }
    }

    private static Object convertNumber(final Number value, final AttributeType type)
    {
        // Uses Java's primitive narrowing and widening: Double 3.7 as INTEGER gives 3, Integer 300
        // as BYTE wraps to 44, and large longs lose precision as FLOAT.
        switch (type)
        {
            case BYTE: return value.byteValue();
            case SHORT_INTEGER: return value.shortValue();
            case INTEGER: return value.intValue();
            case LONG_INTEGER: return value.longValue();
            case FLOAT: return value.floatValue();
            // Covers DOUBLE and DBASE_DECIMAL, the only numeric types left.
            default: return value.doubleValue();
        }
    }

    private static Object parse(final String text, final AttributeType type)
    {
        switch (type)
        {
            case BOOLEAN: return XmlConvert.parseBoolean(text);
            case BYTE: return XmlConvert.parseByte(text);
            case SHORT_INTEGER: return XmlConvert.parseShort(text);
            case INTEGER: return XmlConvert.parseInt(text);
            case LONG_INTEGER: return XmlConvert.parseLong(text);
            case FLOAT: return XmlConvert.parseFloat(text);
            case DOUBLE:
            case DBASE_DECIMAL: return XmlConvert.parseDouble(text);
            case CHAR: return XmlConvert.parseChar(text);
            case BINARY: return Base64.decodeBase64(text);
            case DATE: return XmlConvert.parseDate(text);
            case TIME: return XmlConvert.parseTime(text);
            case DATE_TIME: return XmlConvert.parseDateTime(text);
            case DATE_TIME_ZONE: return XmlConvert.parseDateTimeZone(text);
            case TIMESPAN: return XmlConvert.parseTimespan(text);
            // STRING never gets here because convert handles it first; text for geometry, raster
            // and style types is refused.
            default: throw new IllegalArgumentException(String.format("Text cannot be read as %s", type));
        }
    }

    private static String toText(final Object value)
    {
        if (value instanceof Boolean) return XmlConvert.toString((Boolean)value);
        if (value instanceof Byte) return XmlConvert.toString((Byte)value);
        if (value instanceof Short) return XmlConvert.toString((Short)value);
        if (value instanceof Integer) return XmlConvert.toString((Integer)value);
        if (value instanceof Long) return XmlConvert.toString((Long)value);
        if (value instanceof Float) return XmlConvert.toString((Float)value);
        if (value instanceof Double) return XmlConvert.toString((Double)value);
        if (value instanceof Character) return XmlConvert.toString((Character)value);
        // Binary becomes Base64 text, the same encoding that parse decodes for BINARY.
        if (value instanceof byte[]) return Base64.encodeBase64String((byte[])value);
        if (value instanceof LocalDate) return XmlConvert.toString((LocalDate)value);
        if (value instanceof LocalTime) return XmlConvert.toString((LocalTime)value);
        if (value instanceof LocalDateTime) return XmlConvert.toString((LocalDateTime)value);
        if (value instanceof OffsetDateTime) return XmlConvert.toString((OffsetDateTime)value);
        if (value instanceof Duration) return XmlConvert.toString((Duration)value);
        if (value instanceof IFeatureGeometry) return ((IFeatureGeometry)value).getGeometry().toText();
        // Any other class falls back to its own toString.
        return value.toString();
    }
}
