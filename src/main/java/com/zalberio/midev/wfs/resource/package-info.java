/**
 * Repository resources of the WFS, bound in the repository's namespace.
 */
@XmlSchema(namespace = Repository.NAMESPACE, elementFormDefault = XmlNsForm.QUALIFIED)
package com.zalberio.midev.wfs.resource;

import com.zalberio.midev.repository.Repository;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
