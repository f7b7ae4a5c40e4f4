/*
 * Registers the shared logging bean under the WFS service's JMX object name, inheriting all
 * behaviour unchanged.
 */
package com.zalberio.midev.wfs.admin;

import org.springframework.jmx.export.annotation.ManagedResource;

@ManagedResource(objectName = "Spatial Server:type=WFS Service,name=Logging",
        description = "The Managed Bean of WFS service for logging")
public class LoggingMBean extends com.zalberio.midev.admin.LoggingMBean {
}
