package com.zalberio.midev.logging;

import org.slf4j.event.Level;

/**
 * Logger handing on to SLF4J; a trailing Throwable argument is logged as the exception.
 * A message passes only when its level is at or above LoggerFactory's level.
 */
public final class Logger
{
    private final org.slf4j.Logger m_logger;

    /**
     * Loggers are made only by LoggerFactory.getLogger.
     */
    Logger(org.slf4j.Logger logger)
    {
        m_logger = logger;
    }

    public void debug(String format, Object... arguments)
    {
        // The factory's level is tested first, so a message below it never reaches SLF4J; SLF4J's
        // own configuration then still applies.
        if (LoggerFactory.isEnabled(Level.DEBUG))
        {
            m_logger.debug(format, arguments);
        }
    }

    public void info(String format, Object... arguments)
    {
        if (LoggerFactory.isEnabled(Level.INFO))
        {
            m_logger.info(format, arguments);
        }
    }

    public void error(String format, Object... arguments)
    {
        if (LoggerFactory.isEnabled(Level.ERROR))
        {
            m_logger.error(format, arguments);
        }
    }
}
