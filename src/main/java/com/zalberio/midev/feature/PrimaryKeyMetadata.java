/*
 * Immutable description of how a table keys its features: the key type and, for EXPLICIT, the key
 * column.
 */
package com.zalberio.midev.feature;

public final class PrimaryKeyMetadata
{
    private final KeyType m_keyType;
    private final String m_columnName;

    /**
     * Both values are stored as given, without checking them against each other.
     */
    public PrimaryKeyMetadata(final KeyType keyType, final String columnName)
    {
        m_keyType = keyType;
        m_columnName = columnName;
    }

    public KeyType getKeyType()
    {
        return m_keyType;
    }

    /** The key column; null for KeyType.NONE. */
    public String getColumnName()
    {
        return m_columnName;
    }
}
