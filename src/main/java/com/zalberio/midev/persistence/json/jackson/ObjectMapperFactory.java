package com.zalberio.midev.persistence.json.jackson;

import com.fasterxml.jackson.databind.ObjectMapper;

public final class ObjectMapperFactory
{
    private ObjectMapperFactory() { }

    public static ObjectMapper defaultInstance() { throw new UnsupportedOperationException("not implemented yet"); }
}
