/*
 * Registers the shared administration bean under a WFS-specific JMX object name, so it appears as
 * the WFS service's administration entry without adding behaviour.
 */
package com.zalberio.midev.wfs.admin;

import com.zalberio.midev.admin.IAdministration;
import com.zalberio.midev.configuration.IConfigurationReader;

import org.springframework.jmx.export.annotation.ManagedResource;

@ManagedResource(objectName = "Spatial Server:type=WFS Service,name=Administration",
        description = "The Managed Bean of WFS service administration")
public class AdminMBean extends com.zalberio.midev.admin.AdminMBean {

    public AdminMBean(IAdministration proxy) {
        super(proxy);
    }

    /**
     * The readers go to the parent unchanged, as the proxy does in both constructors.
     */
    public AdminMBean(IAdministration proxy, Iterable<IConfigurationReader> readers) {
        super(proxy, readers);
    }
}
