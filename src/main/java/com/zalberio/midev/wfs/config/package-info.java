/**
 * The WFS configuration's parts, bound in the repository's namespace.
 */
@XmlSchema(namespace = Repository.NAMESPACE, elementFormDefault = XmlNsForm.QUALIFIED)
package com.zalberio.midev.wfs.config;

import com.zalberio.midev.repository.Repository;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
