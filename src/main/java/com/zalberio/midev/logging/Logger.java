package com.zalberio.midev.logging;

/**
 * Logger handing on to SLF4J; a trailing Throwable argument is logged as the exception.
 */
public final class Logger
{
    Logger(org.slf4j.Logger logger) { throw new UnsupportedOperationException("not implemented yet"); }

    public void debug(String format, Object... arguments) { throw new UnsupportedOperationException("not implemented yet"); }
    public void info(String format, Object... arguments) { throw new UnsupportedOperationException("not implemented yet"); }
    public void warn(String format, Object... arguments) { throw new UnsupportedOperationException("not implemented yet"); }
    public void error(String format, Object... arguments) { throw new UnsupportedOperationException("not implemented yet"); }
}
