/*
 * Builds the prefix-to-namespace map used when writing WFS XML, choosing the wfs and gml URIs from
 * the protocol version and, for 2.0.x, from the output format; each call returns a new map.
 */
package com.zalberio.midev.wfs;

import com.zalberio.midev.wfs.request.OutputFormat;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides namespace mappings for various version/format combinations
 */
public class NamespaceMapper {

  public static Map<String, String> getXmlNamespaceMappings(WFSVersion version, OutputFormat outputFormat) {
    Map<String, String> mappings = new HashMap<String, String>();

    switch (version) {
      case VERSION_1_0_0:
      case VERSION_1_1_0:
        mappings.put("wfs", "http://www.opengis.net/wfs");
        mappings.put("gml", "http://www.opengis.net/gml");
        break;
      case VERSION_2_0_0:
      case VERSION_2_0_2:
        mappings.put("wfs", "http://www.opengis.net/wfs/2.0");
        // For 2.0.x the gml URI depends on the format: GML2 and GML3_1 share the unversioned URI,
        // and GML3_2 gets the 3.2 URI. Any other format leaves gml unmapped, so a lookup of "gml"
        // returns null.
        switch (outputFormat) {
          case GML3_1:
          case GML2:
            mappings.put("gml", "http://www.opengis.net/gml");
            break;
          case GML3_2:
            mappings.put("gml", "http://www.opengis.net/gml/3.2");
            break;
          default:
            break;
        }
        break;
      // An unlisted version yields an empty map, so both "wfs" and "gml" lookups return null.
      default:
        break;
    }

    return mappings;
  }

}
