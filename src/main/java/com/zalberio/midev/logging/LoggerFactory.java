package com.zalberio.midev.logging;

import java.util.Locale;

import org.slf4j.event.Level;

/**
 * Makes Loggers, and holds the one level that every Logger applies before handing on to SLF4J.
 */
public final class LoggerFactory
{
    /**
     * The field is volatile, so a setLevel call is seen by the next log call on every thread.
     */
    private static volatile Level m_level = Level.INFO;

    private LoggerFactory() { }

    public static Logger getLogger(Class<?> type)
    {
        return new Logger(org.slf4j.LoggerFactory.getLogger(type));
    }

    /** The current level: TRACE, DEBUG, INFO, WARN or ERROR. */
    public static String getLevel()
    {
        return m_level.name();
    }

    /**
     * Sets the level of every Logger at once.
     *
     * @param level TRACE, DEBUG, INFO, WARN or ERROR, in any case
     * @throws IllegalArgumentException for any other name
     */
    public static void setLevel(String level)
    {
        // An unknown name makes Level.valueOf throw IllegalArgumentException, and the level is
        // left unchanged. A null name throws NullPointerException.
        m_level = Level.valueOf(level.trim().toUpperCase(Locale.ROOT));
    }

    static boolean isEnabled(Level level)
    {
        // toInt grows with severity. At WARN, ERROR passes and INFO does not.
        return level.toInt() >= m_level.toInt();
    }
}
