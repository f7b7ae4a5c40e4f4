package com.zalberio.midev.wfs;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.util.FeatureUtilities;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.persistence.gml.GML3MinorVersions;
import com.zalberio.midev.persistence.gml.Gml2GeometryWriter;
import com.zalberio.midev.persistence.gml.Gml3GeometryWriter;
import com.zalberio.midev.persistence.gml.ICoordSysFormat;
import com.zalberio.midev.persistence.gml.IGmlIdWriter;
import com.zalberio.midev.persistence.gml.NoIdWriter;
import com.zalberio.midev.persistence.gml.SequentialIdWriter;
import com.zalberio.midev.wfs.config.WFSNamespaceDefinition;
import com.zalberio.midev.wfs.featuretype.WFSColumnDefinition;
import com.zalberio.midev.wfs.request.OutputFormat;
import com.zalberio.midev.xml.write.IXmlWriter;

import java.util.List;
import java.util.Map;

/**
 * Writes features as GML. Element names and namespaces depend on the WFS version and output
 * format.
 */
public class WFSGmlWriter {

  private final Gml3GeometryWriter m_gml3Writer;
  private final Gml2GeometryWriter m_gml2Writer;
  private final WFSVersion m_version;
  private final OutputFormat m_outputFormat;
  private final Map<String, String> m_namespaceMappings;
  private AttributeWriter m_attributeWriter;

  public WFSGmlWriter(ICoordSysFormat format, WFSVersion version, OutputFormat outputFormat) {
    m_outputFormat = outputFormat;
    m_version = version;
    m_namespaceMappings = NamespaceMapper.getXmlNamespaceMappings(m_version, m_outputFormat); // maps prefixes to namespaces

    IGmlIdWriter idWriter;
    // GML2 and GML 3.1 output gets no gml ids on geometries; other formats get sequential ids
    if (outputFormat == OutputFormat.GML2 || outputFormat == OutputFormat.GML3_1) {
      idWriter = new NoIdWriter();
    } else {
      idWriter = new SequentialIdWriter();
    }

    // The attribute writer and the GML 3 geometry writer share one id writer instance.
    m_attributeWriter = new AttributeWriter(format, outputFormat, idWriter);
    // For an unknown version there is no "gml" entry, so the GML 3 writer receives a null
    // namespace.
    m_gml3Writer = new Gml3GeometryWriter(format, m_namespaceMappings.get("gml"), idWriter);
    m_gml2Writer = new Gml2GeometryWriter(format);
  }

  /**
   * Writes a boundedBy element according to the supported formats defined in the WFS versions spec
   * @param writer
   * @param envelope
   */
  public void writeBoundedBy(IXmlWriter writer, Envelope envelope) {
    // Version 1.x writes gml boundedBy directly, while 2.0 wraps the envelope in wfs:boundedBy.
    // GML 3 output is skipped for a null or empty envelope, but GML2 output is always written.
    // Both GML 3 formats use minor version 3.1.1 here.
    if (m_version.equals(WFSVersion.VERSION_1_0_0) || m_version.equals(WFSVersion.VERSION_1_1_0)) {
      switch (m_outputFormat) {
        case GML3_1:
        case GML3_2:
          if (envelope != null && !envelope.isEmpty()) {
            m_gml3Writer.writeBoundedBy(writer, envelope, GML3MinorVersions.GML_3_1_1);
          }
          break;
        case GML2:
          m_gml2Writer.writeBoundedBy(writer, envelope);
          break;
        default:
          break;
      }
    } else if (m_version.equals(WFSVersion.VERSION_2_0_0) || m_version.equals(WFSVersion.VERSION_2_0_2)) {
      switch (m_outputFormat) {
        case GML3_1:
        case GML3_2:
          if (envelope != null && !envelope.isEmpty()) {
            writer.writeStartElement("wfs", "boundedBy", "http://www.opengis.net/wfs/2.0");
            m_gml3Writer.writeEnvelope(writer, envelope, GML3MinorVersions.GML_3_1_1);
            writer.writeEndElement();
          }
          break;

        case GML2:
          writer.writeStartElement("wfs", "boundedBy", "http://www.opengis.net/wfs/2.0");
          m_gml2Writer.writeBox(writer, envelope);
          writer.writeEndElement();
          break;

        default:
          break;
      }
    }
  }

  /**
   * Writes all features in the collection according to the provided feature type and namespace.
   * @param featureType The feature type to use when writing
   * @param featureCollection Collection of features to write
   * @param envelope Passed on to the writing of each feature
   * @param writer XML writer to write to
   */
  public void writeFeatureCollection(IWFSFeatureTypeExtended featureType, IFeatureCollection featureCollection, Envelope envelope, IXmlWriter writer) {
    // Disposed in finally so the iterator is released even if writing a feature throws.
    IFeatureIterator featureIterator = featureCollection.iterator();
    try {
      String gmlFeatureElementName;

      // Stops once the feature type has no namespace, because writeFeatureToGml needs its prefix
      // and URI.
      while (featureIterator.hasNext() && featureType.getNamespace() != null) {
        // Version 1.x wraps each feature in gml:featureMember and 2.0 wraps it in wfs:member. The
        // matching end element follows the feature.
        switch (m_version) {
          case VERSION_1_0_0:
          case VERSION_1_1_0:
            gmlFeatureElementName = "featureMember";
            writer.writeStartElement("gml", gmlFeatureElementName, m_namespaceMappings.get("gml")); // looks up gml based off namespace mappings built from version
            break;
          case VERSION_2_0_0:
          case VERSION_2_0_2:
            gmlFeatureElementName = "member";
            writer.writeStartElement("wfs", gmlFeatureElementName, m_namespaceMappings.get("wfs"));
            break;
          default:
            break;
        }

        writeFeatureToGml(featureType, envelope, writer, featureIterator.next());

        writer.writeEndElement();
      }
    } finally {
      featureIterator.dispose();
    }
  }

  /**
   * Writes the feature element, then optional bounds, then one child per non-null supported
   * attribute.
   */
  public void writeFeatureToGml(IWFSFeatureTypeExtended featureType, Envelope envelope, IXmlWriter writer, IFeature feature) {
    WFSNamespaceDefinition namespace = featureType.getNamespace();
    writer.writeStartElement(namespace.getPrefix(), featureType.getName(), namespace.getUri());

    // GML 3 output gets a gml:id attribute
    switch (m_outputFormat) {
      case GML3_1:
      case GML3_2: {
        IKey key = feature.getKey();
        if (key != null) {
          // generate the id for the feature
          String id = String.format("%s-%s-%s", namespace.getPrefix(), featureType.getName(), key.toString());
          id = NcName.encode(id); // Must be a Schema nc name
          writer.writeAttributeString("gml", "id", m_namespaceMappings.get("gml"), id);
        }
      }

      // Reached by fall-through from the GML 3 cases, and it only ends the switch.
      case GML2:
      default:
        break;
    }

    // If feature bounds are required, write the bounds of the default geometry.
    if (featureType.shouldWriteFeatureBounds()) {
      // Bounds come from the default geometry attribute only. If there is none, or its value is
      // null, no bounds are written.
      String attributeName = FeatureUtilities.getDefaultGeometryName(feature.getMetadata().getAttributeDefinitions());

      if (attributeName != null && !feature.isNull(attributeName)) {
        IFeatureGeometry geom = feature.getFeatureGeometry(attributeName);
        Envelope featureEnvelope = geom.getEnvelope();

        switch (m_outputFormat) {
          case GML3_1:
          case GML3_2:
            m_gml3Writer.writeBoundedBy(writer, featureEnvelope, GML3MinorVersions.GML_3_1_1);
            break;

          case GML2:
            m_gml2Writer.writeBoundedBy(writer, featureEnvelope);
            break;

          default:
            break;
        }
      }
    }

    // write the geometries and attributes into the GML file.
    for (IAttributeDefinition def : feature.getMetadata().getAttributeDefinitions()) {
      String name = def.getName();

      // An attribute with no configured column gets a new column named after it, so it is written
      // under its own name.
      WFSColumnDefinition column = getColumnDefinition(name, featureType.getColumns());

      // A null value or an attribute the attribute writer cannot handle produces no element.
      if (!feature.isNull(name)) {
        if (m_attributeWriter.isSupported(name, feature)) {
          writeStartElement(writer, column, namespace);
          m_attributeWriter.writeAttribute(name, feature, writer);
          writer.writeEndElement();
        }
      }
    }

    writer.writeEndElement();
  }

  /**
   * Matches case-insensitively against the alias with its prefix removed, or against the column
   * name. The first match wins.
   */
  private WFSColumnDefinition getColumnDefinition(String name, List<WFSColumnDefinition> columnDefinitions) {
    WFSColumnDefinition column = null;

    for (WFSColumnDefinition columnDefinition : columnDefinitions) {
      String trimmedAlias = WFSUtilities.removePrefix(columnDefinition.getAlias());

      if (name.equalsIgnoreCase(trimmedAlias)
          || columnDefinition.getName().equalsIgnoreCase(name)) {
        column = columnDefinition;
        break;
      }
    }

    if (column == null) {
      column = new WFSColumnDefinition();
      column.setName(name);
    }

    return column;
  }

  /**
   * Writes the start element. If the prefix of the column's alias is gml, the prefix in the output is like
   * <pre>
   *     <gml:Point>
   * </pre>
   * instead of
   * <pre>
   *     <point>
   * </pre>
   * @param xmlWriter
   * @param column
   * @param namespace
   */
  private void writeStartElement(IXmlWriter xmlWriter, WFSColumnDefinition column, WFSNamespaceDefinition namespace) {
    String alias = column.getAlias();
    if (alias == null) {
      alias = column.getName();
    }

    // Only a "gml:" alias moves into the GML namespace, so "gml:Point" becomes local name "Point".
    // Any other alias goes into the feature type's namespace unchanged.
    if (alias.startsWith("gml:")) {
      alias = alias.substring("gml".length() + 1); // +1 ignores the : too
      xmlWriter.writeStartElement("gml", alias, m_namespaceMappings.get("gml"));
    } else {
      xmlWriter.writeStartElement(namespace.getPrefix(), alias, namespace.getUri());
    }
  }
}
