/*
 * Reads the program's version once, when the bean is built, and serves it unchanged as a JMX
 * attribute. Construction fails if the resource is absent or cannot be read.
 */
package com.zalberio.midev.admin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import org.springframework.jmx.export.annotation.ManagedAttribute;

/**
 * The program's version over JMX, as the build wrote it into version.properties beside this class.
 */
public class VersionMBean
{
    private static final String RESOURCE = "version.properties";

    private final String m_version;

    public VersionMBean()
    {
        final Properties properties = new Properties();
        // The relative name resolves against this class's package, so the file must sit in the
        // same package directory.
        try (InputStream stream = VersionMBean.class.getResourceAsStream(RESOURCE))
        {
            if (stream == null)
            {
                throw new IllegalStateException(RESOURCE + " is missing from the class path");
            }
            properties.load(stream);
        }
        catch (final IOException e)
        {
            throw new UncheckedIOException(e);
        }
        // Null when the file has no "version" entry.
        m_version = properties.getProperty("version");
    }

    @ManagedAttribute(description = "The program's version")
    public String getVersion()
    {
        return m_version;
    }
}
