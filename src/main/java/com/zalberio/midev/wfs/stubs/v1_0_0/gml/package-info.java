/**
 * Binds every JAXB class in this package to the GML namespace, with namespace-qualified elements.
 */
@XmlSchema(namespace = "http://www.opengis.net/gml", elementFormDefault = XmlNsForm.QUALIFIED)
package com.zalberio.midev.wfs.stubs.v1_0_0.gml;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
