package com.zalberio.midev.feature;

/**
 * How a table's features are keyed.
 */
public enum KeyType
{
    /** No key column: features are keyed by their row number. */
    NONE,
    /** A key column holds each feature's key. */
    EXPLICIT
}
