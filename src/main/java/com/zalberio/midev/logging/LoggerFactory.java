package com.zalberio.midev.logging;

public final class LoggerFactory
{
    private LoggerFactory() { }

    public static Logger getLogger(Class<?> type) { throw new UnsupportedOperationException("not implemented yet"); }
}
