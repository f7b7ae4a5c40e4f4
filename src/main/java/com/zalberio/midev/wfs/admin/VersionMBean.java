/*
 * Registers the shared version bean under the WFS service's JMX object name, inheriting all
 * behaviour unchanged.
 */
package com.zalberio.midev.wfs.admin;

import org.springframework.jmx.export.annotation.ManagedResource;

@ManagedResource(objectName = "Spatial Server:type=WFS Service,name=Version",
        description = "The Managed Bean of WFS service for version")
public class VersionMBean extends com.zalberio.midev.admin.VersionMBean {

}
