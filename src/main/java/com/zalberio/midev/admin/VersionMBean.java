package com.zalberio.midev.admin;

/**
 * The program's version over JMX.
 */
public class VersionMBean
{
}
