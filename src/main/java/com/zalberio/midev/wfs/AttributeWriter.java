/*
 * Converts one named attribute of a feature into XML text on an IXmlWriter, with the text form
 * chosen by the attribute's declared data type. Geometry attributes are written as GML markup
 * instead, by a GML2 or GML3 geometry writer chosen from the output format fixed at construction.
 * isSupported lets a caller skip attributes that would produce no output: unknown names and the
 * STYLE and RASTER types. writeAttribute throws AttributeNotFoundException for an unknown name and
 * writes nothing for a null value.
 */
package com.zalberio.midev.wfs;

import com.zalberio.midev.feature.AttributeNotFoundException;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.persistence.gml.GML3MinorVersions;
import com.zalberio.midev.persistence.gml.Gml2GeometryWriter;
import com.zalberio.midev.persistence.gml.Gml3GeometryWriter;
import com.zalberio.midev.persistence.gml.ICoordSysFormat;
import com.zalberio.midev.persistence.gml.IGmlIdWriter;
import com.zalberio.midev.wfs.request.OutputFormat;
import com.zalberio.midev.xml.XmlConvert;
import com.zalberio.midev.xml.write.IXmlWriter;

import org.apache.commons.codec.binary.Base64;

public class AttributeWriter {

	private final Gml3GeometryWriter m_gml3Writer;
	private final Gml2GeometryWriter m_gml2Writer;
	private final OutputFormat m_outputFormat;


	public AttributeWriter(ICoordSysFormat coordSysFormat, OutputFormat outputFormat, IGmlIdWriter idWriter) {
		m_outputFormat = outputFormat;
		// Only GML3_2 gets the GML 3.2 namespace; GML2, GML3_1 and every other format hand the
		// older GML namespace to the GML3 writer.
		final String gmlNamespace = (outputFormat == OutputFormat.GML3_2 ? Constants.NAMESPACE_GML_3_2 : Constants.NAMESPACE_GML);
		m_gml3Writer = new Gml3GeometryWriter(coordSysFormat, gmlNamespace, idWriter);
		m_gml2Writer = new Gml2GeometryWriter(coordSysFormat);
	}

	/**
	 * An unknown name returns false here, whereas writeAttribute throws for the same name.
	 */
	public boolean isSupported(String name, IFeature feature) {
		final IAttributeDefinition attributeDefinition = feature.getMetadata().getAttributeDefinitions().get(name);
		return (attributeDefinition != null
					&& attributeDefinition.getDataType() != AttributeType.STYLE
					&& attributeDefinition.getDataType() != AttributeType.RASTER);
	}

	public void writeAttribute(String name, IFeature feature, IXmlWriter writer) {
		final IAttributeDefinition attributeDefinition = feature.getMetadata().getAttributeDefinitions().get(name);
		if (attributeDefinition == null) {
			throw new AttributeNotFoundException(name);
		}

		// The null test comes before any getter runs, so a null value sends no text to the writer
		// at all, not even an empty string.
		if (feature.isNull(name)) {
			// Null values are not written
			return;
		}

		// Only the scalar branches set this; the geometry branch writes markup directly and leaves
		// it null.
		String attributeValue = null;
		switch(attributeDefinition.getDataType()) {
		case BOOLEAN:
			attributeValue = XmlConvert.toString(feature.getBoolean(name));
			break;
		case BYTE:
			attributeValue = XmlConvert.toString(feature.getByte(name));
			break;
		case SHORT_INTEGER:
			attributeValue = XmlConvert.toString(feature.getShort(name));
			break;
		case INTEGER:
			attributeValue = XmlConvert.toString(feature.getInt(name));
			break;
		case LONG_INTEGER:
			attributeValue = XmlConvert.toString(feature.getLong(name));
			break;
		case FLOAT:
			attributeValue = XmlConvert.toString(feature.getFloat(name));
			break;
		case DOUBLE:
		case DBASE_DECIMAL:
			attributeValue = XmlConvert.toString(feature.getDouble(name));
			break;
		case CHAR:
			attributeValue = XmlConvert.toString(feature.getChar(name));
			break;
		case STRING:
			attributeValue = feature.getString(name);
			break;
		case BINARY:
			// Binary values become Base64 text, so three bytes become four characters.
			attributeValue = Base64.encodeBase64String(feature.getBinary(name));
			break;
		case DATE:
			attributeValue = XmlConvert.toString(feature.getDate(name));
			break;
		case TIME:
			attributeValue = XmlConvert.toString(feature.getTime(name));
			break;
		case DATE_TIME:
			attributeValue = XmlConvert.toString(feature.getDateTime(name));
			break;
		case DATE_TIME_ZONE:
			attributeValue = XmlConvert.toString(feature.getDateTimeZone(name));
			break;
		case TIMESPAN:
			attributeValue = XmlConvert.toString(feature.getTimespan(name));
			break;
		case FEATURE_GEOMETRY:
			final IFeatureGeometry geometry = feature.getFeatureGeometry(name);
			// GML2 goes to the GML2 writer, GML3_1 to the GML3 writer at 3.1.1, and any other
			// format, GML3_2 included, to the GML3 writer at 3.2.1.
			switch (m_outputFormat) {
			case GML2:
				m_gml2Writer.writeFeatureGeometry(writer, geometry);
				break;
			case GML3_1:
				m_gml3Writer.writeFeatureGeometry(writer, feature.getFeatureGeometry(name), true, GML3MinorVersions.GML_3_1_1);
				break;
			default:
				m_gml3Writer.writeFeatureGeometry(writer, feature.getFeatureGeometry(name), true, GML3MinorVersions.GML_3_2_1);
			}
			break;
		default:
			// Nothing to do here, do not set 'attributeValue'
			break;
		}

		// The second switch decides whether text is emitted: geometry already wrote its own
		// markup, and raster and style values are never written.
		switch(attributeDefinition.getDataType()) {
		case FEATURE_GEOMETRY:
		case RASTER:
		case STYLE:
			// Geometry has already been written to the stream; raster and style are not written
			break;
		default:
			writer.writeString(attributeValue);
			break;
		}
	}
}
