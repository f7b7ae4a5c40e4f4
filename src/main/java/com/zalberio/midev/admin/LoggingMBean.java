package com.zalberio.midev.admin;

/**
 * The log level over JMX.
 */
public class LoggingMBean
{
}
