/*
 * Data types an attribute may have; FeatureUtilities.convert holds DOUBLE and DBASE_DECIMAL values
 * alike as Double.
 */
package com.zalberio.midev.feature;

/**
 * The data types of feature attributes.
 */
public enum AttributeType
{
    BOOLEAN,
    BYTE,
    SHORT_INTEGER,
    INTEGER,
    LONG_INTEGER,
    FLOAT,
    DOUBLE,
    DBASE_DECIMAL,
    CHAR,
    STRING,
    BINARY,
    DATE,
    TIME,
    DATE_TIME,
    DATE_TIME_ZONE,
    TIMESPAN,
    FEATURE_GEOMETRY,
    RASTER,
    STYLE
}
