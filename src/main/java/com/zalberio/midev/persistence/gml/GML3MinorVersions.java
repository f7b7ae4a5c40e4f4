/*
 * Names the two GML 3 minor versions, 3.1.1 and 3.2.1.
 */
package com.zalberio.midev.persistence.gml;

public enum GML3MinorVersions
{
    GML_3_1_1, GML_3_2_1
}
