package com.zalberio.midev.persistence.json.jackson;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Holds the one ObjectMapper shared by the process. Reconfiguring it changes the mapper for every
 * caller.
 */
public final class ObjectMapperFactory
{
    /** ObjectMapper is thread-safe once configured, so one instance serves every caller. */
    private static final ObjectMapper DEFAULT_INSTANCE = new ObjectMapper();

    private ObjectMapperFactory() { }

    /** The shared ObjectMapper. */
    public static ObjectMapper defaultInstance()
    {
        return DEFAULT_INSTANCE;
    }
}
