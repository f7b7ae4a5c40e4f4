/**
 * Puts all classes of this package in one XML namespace and namespace-qualifies their local
 * elements.
 */
@XmlSchema(namespace = "http://www.opengis.net/ogc", elementFormDefault = XmlNsForm.QUALIFIED)
package com.zalberio.midev.wfs.stubs.v1_0_0.ogc;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
