package com.zalberio.midev.admin;

import com.zalberio.midev.logging.LoggerFactory;

import org.springframework.jmx.export.annotation.ManagedAttribute;

/**
 * The log level over JMX.
 */
public class LoggingMBean
{
    /** The level every Logger applies: TRACE, DEBUG, INFO, WARN or ERROR. */
    @ManagedAttribute(description = "The log level: TRACE, DEBUG, INFO, WARN or ERROR")
    public String getLogLevel()
    {
        // Read at each call, so a level set elsewhere through LoggerFactory shows here too.
        return LoggerFactory.getLevel();
    }

    /** @throws IllegalArgumentException for a name that is no level */
    @ManagedAttribute(description = "The log level: TRACE, DEBUG, INFO, WARN or ERROR")
    public void setLogLevel(String level)
    {
        // Takes effect at once for every Logger, since LoggerFactory holds the one level they all
        // apply.
        LoggerFactory.setLevel(level);
    }
}
